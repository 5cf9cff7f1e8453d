package unnamed;

import android.content.SharedPreferences;

/**
 * Stores an enum preference by its constant's name; a name the resolver does not know reads as
 * the default.
 */
public final class EnumPreference<T extends Enum<T>> implements RxPreference.PreferenceAccessor<T> {
    /** Finds the constant with a given name, or null. */
    public interface EnumResolver {
        Enum resolve(String name);
    }

    public final EnumResolver resolver;

    public EnumPreference(EnumResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T read(String key, SharedPreferences preferences, T defaultValue) {
        String name = preferences.getString(key, null);
        T value = name != null ? (T) resolver.resolve(name) : null;
        return value != null ? value : defaultValue;
    }

    @Override
    public void write(String key, T value, SharedPreferences.Editor editor) {
        editor.putString(key, value.name());
    }
}
