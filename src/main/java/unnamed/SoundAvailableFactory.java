package unnamed;

import com.torvodor.app.core.App;
import java.io.File;
import javax.inject.Provider;

/**
 * Whether a scan also vibrates while the phone is silent: the user's choice, unless their own scan sound file is gone.
 */
public final class SoundAvailableFactory implements Provider<Boolean> {
    public final AppModuleBase module;
    public final Provider<App> app;
    public final Provider<DependencyHolder<Boolean>> custom;
    public final Provider<DependencyHolder<String>> name;

    public SoundAvailableFactory(AppModuleBase module, Provider<App> app, Provider<DependencyHolder<Boolean>> custom, Provider<DependencyHolder<String>> name) {
        this.module = module;
        this.app = app;
        this.custom = custom;
        this.name = name;
    }

    @Override
    public Boolean get() {
        if (!Boolean.TRUE.equals(custom.get().get())) {
            return true;
        }
        String file = name.get().get();
        return file != null && new File(app.get().getFilesDir(), file).exists();
    }
}
