/*
 * Builds RxPreference objects over one SharedPreferences instance, all fed by one stream of
 * changed keys. The constructor registers a single change listener that pushes each changed key
 * into a serialized PublishSubject. keyChanges shares that subject with every preference. Each
 * factory method pairs a key and a default with an accessor that reads and writes one value type.
 * The alias methods delegate to the typed factories, and getObject accepts any accessor.
 */
package unnamed;

import android.content.SharedPreferences;

import org.joda.time.LocalDate;
import org.joda.time.format.ISODateTimeFormat;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

/**
 * Typed, observable preferences over one SharedPreferences file. Every preference it hands out
 * re-reads the file, so several preferences on one key stay in step; changes of a key are
 * published on keyChanges.
 */
public final class KeyValueStore {
    /**
     * DEFAULT_INTEGER refers to the same boxed zero.
     */
    public static final Integer defaultInt = 0;
    public static final Integer DEFAULT_INTEGER = defaultInt;
    /** Default of a version number that was never stored. */
    public static final Integer NO_VALUE = -1;
    /** Default of a consent timestamp that was never stored (see ConsentStatus.noValue). */
    public static final Long DEFAULT_VALUE = -1L;

    public final SharedPreferences preferences;
    public final Observable<String> keyChanges;

    public KeyValueStore(SharedPreferences preferences) {
        this.preferences = preferences;
        // toSerialized lets onNext be called from more than one thread without breaking the
        // Observable contract.
        Subject<String> changes = PublishSubject.<String>create().toSerialized();
        SharedPreferences.OnSharedPreferenceChangeListener listener = (prefs, key) ->
                changes.onNext(key != null ? key : "null_key_emission");
        // The listener is held by this store; SharedPreferences keeps listeners only weakly.
        this.listener = listener;
        preferences.registerOnSharedPreferenceChangeListener(listener);
        // share() multicasts the subject to all preferences. Because the subject is hot, a
        // subscriber only sees keys that change after it subscribes.
        this.keyChanges = changes.share();
    }

    private final SharedPreferences.OnSharedPreferenceChangeListener listener;

    public BooleanPreference<Boolean> booleanPref(String key, Boolean defaultValue) {
        return new RxPreference<>(preferences, key, defaultValue, BOOLEAN, keyChanges);
    }

    public BooleanPreference<Float> floatPref(String key, Float defaultValue) {
        return new RxPreference<>(preferences, key, defaultValue, FLOAT, keyChanges);
    }

    public BooleanPreference<Integer> intPref(String key, Integer defaultValue) {
        return new RxPreference<>(preferences, key, defaultValue, INTEGER, keyChanges);
    }

    public BooleanPreference<Long> longPref(String key, Long defaultValue) {
        return new RxPreference<>(preferences, key, defaultValue, LONG, keyChanges);
    }

    public BooleanPreference<String> stringPref(String key, String defaultValue) {
        return new RxPreference<>(preferences, key, defaultValue, STRING, keyChanges);
    }

    public BooleanPreference<Boolean> getBoolean(String key, Boolean defaultValue) {
        return booleanPref(key, defaultValue);
    }

    public BooleanPreference<Boolean> getBooleanPreference(String key, Boolean defaultValue) {
        return booleanPref(key, defaultValue);
    }

    public BooleanPreference<Boolean> booleanPreference(String key, Boolean defaultValue) {
        return booleanPref(key, defaultValue);
    }

    public BooleanPreference<Integer> getValue(String key, Integer defaultValue) {
        return intPref(key, defaultValue);
    }

    public BooleanPreference<Long> preference(String key, Long defaultValue) {
        return longPref(key, defaultValue);
    }

    public BooleanPreference<String> getString(String key) {
        return stringPref(key, "");
    }

    public BooleanPreference<String> getString(String key, String defaultValue) {
        return stringPref(key, defaultValue);
    }

    /**
     * This is the path for types SharedPreferences cannot store directly: the accessor converts
     * the value on each read and write, as LOCAL_DATE does for dates.
     */
    public <T> BooleanPreference<T> getObject(String key, T defaultValue, RxPreference.PreferenceAccessor<T> accessor) {
        return new RxPreference<>(preferences, key, defaultValue, accessor, keyChanges);
    }

    /** A date, kept as yyyyMMdd text. */
    public BooleanPreference<LocalDate> localDatePref(String key, LocalDate defaultValue) {
        return getObject(key, defaultValue, LOCAL_DATE);
    }

    static final RxPreference.PreferenceAccessor<LocalDate> LOCAL_DATE = new RxPreference.PreferenceAccessor<LocalDate>() {
        public LocalDate read(String key, SharedPreferences preferences, LocalDate defaultValue) {
            // An absent key gives the default. Stored text that is not in basicDate form makes
            // parseLocalDate throw IllegalArgumentException.
            String text = preferences.getString(key, null);
            return text != null ? ISODateTimeFormat.basicDate().parseLocalDate(text) : defaultValue;
        }

        public void write(String key, LocalDate value, SharedPreferences.Editor editor) {
            editor.putString(key, ISODateTimeFormat.basicDate().print(value));
        }
    };

    static final RxPreference.PreferenceAccessor<Boolean> BOOLEAN = new RxPreference.PreferenceAccessor<Boolean>() {
        public Boolean read(String key, SharedPreferences preferences, Boolean defaultValue) {
            // Auto-unboxing of the default means a null default throws NullPointerException here;
            // the same holds for the float, int and long accessors below.
            return preferences.getBoolean(key, defaultValue);
        }

        public void write(String key, Boolean value, SharedPreferences.Editor editor) {
            editor.putBoolean(key, value);
        }
    };

    static final RxPreference.PreferenceAccessor<Float> FLOAT = new RxPreference.PreferenceAccessor<Float>() {
        public Float read(String key, SharedPreferences preferences, Float defaultValue) {
            return preferences.getFloat(key, defaultValue);
        }

        public void write(String key, Float value, SharedPreferences.Editor editor) {
            editor.putFloat(key, value);
        }
    };

    static final RxPreference.PreferenceAccessor<Integer> INTEGER = new RxPreference.PreferenceAccessor<Integer>() {
        public Integer read(String key, SharedPreferences preferences, Integer defaultValue) {
            // If the key holds a value of another type, getInt throws ClassCastException instead
            // of returning the default.
            return preferences.getInt(key, defaultValue);
        }

        public void write(String key, Integer value, SharedPreferences.Editor editor) {
            editor.putInt(key, value);
        }
    };

    static final RxPreference.PreferenceAccessor<Long> LONG = new RxPreference.PreferenceAccessor<Long>() {
        public Long read(String key, SharedPreferences preferences, Long defaultValue) {
            return preferences.getLong(key, defaultValue);
        }

        public void write(String key, Long value, SharedPreferences.Editor editor) {
            editor.putLong(key, value);
        }
    };

    static final RxPreference.PreferenceAccessor<String> STRING = new RxPreference.PreferenceAccessor<String>() {
        public String read(String key, SharedPreferences preferences, String defaultValue) {
            return preferences.getString(key, defaultValue);
        }

        public void write(String key, String value, SharedPreferences.Editor editor) {
            // By SharedPreferences rules, putting a null string removes the key, so the next read
            // returns the caller's default.
            editor.putString(key, value);
        }
    };
}
