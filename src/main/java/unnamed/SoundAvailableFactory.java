package unnamed;

import com.torvodor.app.core.App;
import java.io.File;

/**
 * Whether a scan also vibrates while the phone is silent: the user's choice, unless their own scan sound file is gone.
 */
public final class SoundAvailableFactory implements Provider2<Boolean> {
    public final AppModuleBase module;
    public final Provider2<App> app;
    public final Provider2<DependencyHolder<Boolean>> custom;
    public final Provider2<DependencyHolder<String>> name;

    public SoundAvailableFactory(AppModuleBase module, Provider2<App> app, Provider2<DependencyHolder<Boolean>> custom, Provider2<DependencyHolder<String>> name) {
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
