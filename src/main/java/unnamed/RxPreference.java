/*
 * Exposes one SharedPreferences key as a value that can be read and cleared, and as an Observable
 * of its values. The Observable starts with a marker item, then passes only key-change names equal
 * to this key. It maps each item to a fresh read through the accessor, so subscribers see the
 * current value first and again after each change.
 */
package unnamed;

import android.content.SharedPreferences;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Predicate;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.operators.observable.ObservableConcatMap;
import io.reactivex.rxjava3.internal.operators.observable.ObservableFilter;
import io.reactivex.rxjava3.internal.operators.observable.ObservableJust;

public final class RxPreference<T> implements BooleanPreference<T> {

    public final SharedPreferences preferences;
    public final String key;
    public final Observable<T> observable;
    public final PreferenceAccessor<T> accessor;
    public final T defaultValue;

    public RxPreference(SharedPreferences preferences, String key, T defaultValue,
                 PreferenceAccessor<T> accessor, Observable<String> keyChanges) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
        this.accessor = accessor;

        // Helper to filter only changes for the key of this preference
        Predicate keyFilter = new Predicate() {
            @Override
            public boolean test(Object o) {
                String s = (String) o;
                return key.equals(s);
            }
        };

        // Names that differ from the key, or are null, are dropped because key.equals returns
        // false for them.
        ObservableFilter filtered = new ObservableFilter<>(keyChanges, keyFilter);
        // The "<init>" item is emitted first so that subscribers get the current value right away
        ObservableSource[] sources = {new ObservableJust<>("<init>"), filtered};
        // concatArray subscribes to the filtered changes only after the single marker item has
        // been emitted.
        observable = Observable.concatArray(sources).map(
                new Function() {
                    @Override
                    public Object apply(Object o) {
                        // Only the literal string null_key_emission yields defaultValue; every
                        // other item, including the marker, reads the stored value.
                        return ((String) o).equals("null_key_emission") ? defaultValue : RxPreference.this.get();
                    }
                });
    }

    public synchronized void clear() {
        // apply() commits the removal asynchronously.
        preferences.edit().remove(key).apply();
    }

    public synchronized T get() {
        return accessor.read(key, preferences, defaultValue);
    }

    public interface PreferenceAccessor<T> {
        T read(String key, SharedPreferences preferences, T defaultValue);
        void write(String key, T value, SharedPreferences.Editor editor);
    }
}
