package unnamed;

import android.media.SoundPool;
import com.torvodor.app.core.App;
import com.torvodor.app.types.ScanSound;

/**
 * The sound and vibration of sensor scans.
 */
public final class ScanSoundPlayerFactory implements Provider2<NfcSoundPlayer> {
    public final AppModuleBase module;
    public final Provider2<App> app;
    public final Provider2<SoundPool> soundPool;
    public final Provider2<Boolean> vibrateWhenSilent;
    public final Provider2<ScanSound> sound;

    public ScanSoundPlayerFactory(AppModuleBase module, Provider2<App> app, Provider2<SoundPool> soundPool, Provider2<Boolean> vibrateWhenSilent, Provider2<ScanSound> sound) {
        this.module = module;
        this.app = app;
        this.soundPool = soundPool;
        this.vibrateWhenSilent = vibrateWhenSilent;
        this.sound = sound;
    }

    @Override
    public NfcSoundPlayer get() {
        return new NfcSoundPlayer(app.get(), soundPool.get(), vibrateWhenSilent.get(), sound);
    }
}
