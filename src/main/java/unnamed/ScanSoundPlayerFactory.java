/*
 * Builds a new NfcSoundPlayer on each get() from the app, a sound pool and the vibrate-when-silent
 * flag, each resolved at that moment.
 */
package unnamed;

import android.media.SoundPool;
import com.torvodor.app.core.App;
import com.torvodor.app.types.ScanSound;
import javax.inject.Provider;

/**
 * The sound and vibration of sensor scans.
 */
public final class ScanSoundPlayerFactory implements Provider<NfcSoundPlayer> {
    public final AppModuleBase module;
    public final Provider<App> app;
    public final Provider<SoundPool> soundPool;
    public final Provider<Boolean> vibrateWhenSilent;
    public final Provider<ScanSound> sound;

    public ScanSoundPlayerFactory(AppModuleBase module, Provider<App> app, Provider<SoundPool> soundPool, Provider<Boolean> vibrateWhenSilent, Provider<ScanSound> sound) {
        this.module = module;
        this.app = app;
        this.soundPool = soundPool;
        this.vibrateWhenSilent = vibrateWhenSilent;
        this.sound = sound;
    }

    @Override
    public NfcSoundPlayer get() {
        // Unlike the other inputs, the sound provider is passed on unresolved. The player resolves
        // the scan sound whenever it calls the provider, so the sound is not fixed at
        // construction.
        return new NfcSoundPlayer(app.get(), soundPool.get(), vibrateWhenSilent.get(), sound);
    }
}
