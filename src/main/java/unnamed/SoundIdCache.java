/*
 * Caches an integer id per key taken from a client's getMinVersion, loading missing ones through
 * SoundLoader. Clients that need no availability check get 0 without touching the cache.
 */
package unnamed;

import android.content.Context;
import android.util.SparseIntArray;

import java.util.Objects;

public final class SoundIdCache {
    public SoundLoader soundLoader;
    public final SparseIntArray idCache = new SparseIntArray();

    public SoundIdCache(SoundLoader soundLoader) {
        Objects.requireNonNull(soundLoader, "null reference");
        this.soundLoader = soundLoader;
    }

    public final int loadSoundId(Context context, ClientApi.Client resId) {
        int id = 0;
        Objects.requireNonNull(context, "null reference");
        Objects.requireNonNull(resId, "null reference");
        if (!resId.requiresAvailabilityCheck()) {
            return 0;
        }
        int rawResId = resId.getMinVersion();
        // -1 marks a missing entry, so a stored value of -1 also counts as a miss.
        int cachedId = this.idCache.get(rawResId, -1);
        if (cachedId != -1) {
            return cachedId;
        }

        // A higher entry already known to be 0 means this one is 0 too.
        int x = 0;
        while (true) {
            if (x >= idCache.size()) {
                id = cachedId;
                break;
            }
            int key = idCache.keyAt(x);
            // Example: with {5: 0} cached, key 3 finds 5 and stops with id 0, so no load happens;
            // key 7 finds nothing, id becomes -1 and the loader is called.
            if (key > rawResId && this.idCache.get(key) == 0) {
                break;
            }
            x++;
        }

        if (id == -1) {
            id = this.soundLoader.load(context, rawResId);
        }

        // Results are stored whether loaded or inferred, so the next call for this key returns at
        // the cache check.
        this.idCache.put(rawResId, id);
        return id;
    }
}
