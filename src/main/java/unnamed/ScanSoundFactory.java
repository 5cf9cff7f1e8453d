package unnamed;

import com.torvodor.app.types.ScanSound;

/**
 * How a scan sounds (the system's sound until the user chooses).
 */
public final class ScanSoundFactory implements Provider2<ScanSound> {
    public final AppModule module;
    public final Provider2<DependencyHolder<ScanSound>> sound;

    public ScanSoundFactory(AppModule module, Provider2<DependencyHolder<ScanSound>> sound) {
        this.module = module;
        this.sound = sound;
    }

    @Override
    public ScanSound get() {
        ScanSound value = sound.get().get();
        return value != null ? value : ScanSound.OS_DEFAULT;
    }
}
