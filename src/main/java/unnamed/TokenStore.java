package unnamed;

import android.content.Context;

/**
 * The user's token where isLoggedIn reads it (ConsentPrefs.KEY_USER_TOKEN).
 */
public final class TokenStore {
    private TokenStore() {
    }

    public static void deleteToken(Context context, boolean secure) {
        ConsentPreferences.put(context, secure, ConsentPrefs.KEY_USER_TOKEN, null);
    }
}
