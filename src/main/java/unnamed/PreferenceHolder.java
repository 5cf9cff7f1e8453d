/*
 * Every operation casts the stored preference to RxPreference, so any other StoredPreference
 * implementation throws ClassCastException on first use. Presence checks and writes go straight to
 * its SharedPreferences, while reads, clearing and observing use RxPreference's own members.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.Objects;

import io.reactivex.rxjava3.core.Observable;

// Wraps a stored preference so it can be checked, read, written, cleared and observed.
public class PreferenceHolder<T> implements DependencyHolder<T> {
    public final StoredPreference<T> preference;

    public PreferenceHolder(StoredPreference<T> preference) {
        this.preference = preference;
    }

    @Override
    public boolean isSet() {
        RxPreference rxPreference = (RxPreference)this.preference;
        return rxPreference.preferences.contains(rxPreference.key);
    }

    @Override
    public T get() {
        RxPreference rxPreference = (RxPreference)this.preference;
        return (T) rxPreference.get();
    }

    @Override
    public void set(T value) {
        // A null value is routed to clear instead of the accessor, so null is never written as a
        // value.
        if (value != null) {
            RxPreference rxPreference = (RxPreference)this.preference;
            Objects.requireNonNull(rxPreference);
            // A fresh editor per write; apply persists asynchronously, so the value may not be on
            // disk yet when set returns.
            SharedPreferences.Editor editor = rxPreference.preferences.edit();
            rxPreference.accessor.write(rxPreference.key, value, editor);
            editor.apply();
        } else {
            RxPreference rxPreference = (RxPreference)this.preference;
            rxPreference.clear();
        }
    }

    @Override
    public void clear() {
        RxPreference rxPreference = (RxPreference)this.preference;
        rxPreference.clear();
    }

    @Override
    public Observable<T> observe() {
        RxPreference rxPreference = (RxPreference)this.preference;
        Observable observable = rxPreference.observable;
        return observable;
    }
}
