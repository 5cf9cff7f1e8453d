package unnamed;

import android.content.Context;

/**
 * Stand-in for the licensing service client and its server (not available here). It answers
 * every check with "not licensed", so the app's licence check stays in force and nothing passes
 * it.
 */
public final class LicenseValidator {
    /** What a check reports back. */
    public interface Callback {
        void allow(int reason);

        void dontAllow(int reason);

        void applicationError(int errorCode);
    }

    public final Context context;
    public final LicenseSource policy;
    public final String publicKey;
    public boolean destroyed;

    public LicenseValidator(Context context, LicenseSource policy, String publicKey) {
        this.context = context;
        this.policy = policy;
        this.publicKey = publicKey;
    }

    public void checkAccess(Callback callback) {
        if (destroyed) {
            throw new IllegalStateException("validator destroyed");
        }
        policy.lastResponse = LicenseSource.NOT_LICENSED;
        callback.dontAllow(LicenseSource.NOT_LICENSED);
    }

    public void onDestroy() {
        destroyed = true;
    }
}
