package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens the app's two preference files: the general one, named after the package, and the secure
 * one that holds the user's tokens and is kept apart from everything else.
 */
public final class PreferenceStore {
    public static final PreferenceStore instance = new PreferenceStore();
    public static final PreferenceStore INSTANCE = instance;
    public static final PreferenceStore companion = instance;

    private PreferenceStore() {
    }

    /**
     * Null for a null context.
     */
    public static SharedPreferences getPreferences(Context context, boolean secure) {
        if (context == null) {
            return null;
        }
        String name = secure ? context.getPackageName() + ".secure" : context.getPackageName();
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * An editor of the secure or the general file; null for a null context.
     */
    public static SharedPreferences.Editor edit(Context context, boolean secure) {
        SharedPreferences preferences = getPreferences(context, secure);
        return preferences != null ? preferences.edit() : null;
    }

    public SharedPreferences.Editor getEditor(Context context, boolean secure) {
        return edit(context, secure);
    }
}
