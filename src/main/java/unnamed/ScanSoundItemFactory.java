package unnamed;

import com.torvodor.app.types.ScanSound;

/**
 * The scan sound setting.
 */
public final class ScanSoundItemFactory implements Provider2<ScanSoundItem> {
    public final Provider2<DependencyHolder<ScanSound>> sound;

    public ScanSoundItemFactory(Provider2<DependencyHolder<ScanSound>> sound) {
        this.sound = sound;
    }

    @Override
    public ScanSoundItem get() {
        return new ScanSoundItem(sound.get());
    }
}
