/*
 * Builds a new SoundPool on every get call, so callers do not share one pool. Its attributes mark
 * sonification content with notification usage on the legacy notification stream.
 */
package unnamed;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.Objects;
import javax.inject.Provider;

// Provides a single-stream SoundPool set up for notification sounds.
public final class SoundPoolProvider implements Provider {

    public final AppModule context;

    public SoundPoolProvider(AppModule context) {
        this.context = context;
    }

    @Override
    public Object get() {
        // The module is only null-checked and is not otherwise used.
        Objects.requireNonNull(context);
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();

        SoundPool soundPool = new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .setMaxStreams(1)
                .build();

        // Guards the non-nullable provider contract; the message names that contract if the
        // builder ever returns null.
        Objects.requireNonNull(soundPool, "Cannot return null from a non-@Nullable @Provides method");
        return soundPool;
    }
}
