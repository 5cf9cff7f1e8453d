package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Moves the user's token from the general preferences, where old versions kept it, to the secure
 * file, so that it is kept in one place only.
 */
public final class TokenMigrator {
    private TokenMigrator() {
    }

    /**
     * A secure token that already exists is kept unless overwrite is set; the plain copy is
     * removed either way.
     */
    public static void migrate(Context context, boolean overwrite) {
        String plain = ConsentPrefs.getUserToken(context, false);
        if (plain == null) {
            return;
        }
        if (overwrite || ConsentPrefs.getUserToken(context, true) == null) {
            SharedPreferences.Editor secure = PreferenceStore.edit(context, true);
            secure.putString(ConsentPrefs.KEY_USER_TOKEN, plain);
            // commit, so the token is on disk before its plain copy is dropped
            secure.commit();
        }
        PreferenceStore.edit(context, false).remove(ConsentPrefs.KEY_USER_TOKEN).commit();
    }
}
