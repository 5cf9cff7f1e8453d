/*
 * Builds a new ScanSoundItem on each get(). It wraps the holder itself, not the value the holder
 * contains at that moment.
 */
package unnamed;

import com.torvodor.app.types.ScanSound;
import javax.inject.Provider;

/**
 * The scan sound setting.
 */
public final class ScanSoundItemFactory implements Provider<ScanSoundItem> {
    public final Provider<DependencyHolder<ScanSound>> sound;

    public ScanSoundItemFactory(Provider<DependencyHolder<ScanSound>> sound) {
        this.sound = sound;
    }

    @Override
    public ScanSoundItem get() {
        return new ScanSoundItem(sound.get());
    }
}
