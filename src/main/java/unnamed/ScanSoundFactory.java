/*
 * Reads the stored scan sound from the holder on each get() and falls back to OS_DEFAULT when
 * nothing is stored, so callers never receive null.
 */
package unnamed;

import com.torvodor.app.types.ScanSound;
import javax.inject.Provider;

/**
 * How a scan sounds (the system's sound until the user chooses).
 */
public final class ScanSoundFactory implements Provider<ScanSound> {
    public final AppModule module;
    public final Provider<DependencyHolder<ScanSound>> sound;

    public ScanSoundFactory(AppModule module, Provider<DependencyHolder<ScanSound>> sound) {
        this.module = module;
        this.sound = sound;
    }

    @Override
    public ScanSound get() {
        ScanSound value = sound.get().get();
        return value != null ? value : ScanSound.OS_DEFAULT;
    }
}
