package unnamed;

import com.jaldalin.app.us.R;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

/**
 * A fragment where the user gives a value: a setting, an answer to a question of the setup. The
 * fragment tells whether it has a valid value (its host enables its next or done button on it)
 * and stores the value when the user goes on.
 */
public abstract class BaseFragment extends BaseFragment2 implements SettingsItem.Listener {
    public Object currentValue;
    public final BehaviorSubject<Boolean> valid = BehaviorSubject.createDefault(false);

    /** Stores the current value; emits true when it is stored. */
    public abstract Observable<Boolean> createObservable();

    /** Whether the value is one the user can go on with. */
    public abstract boolean hasValue(Object value);

    /** Shows the value in the fragment's views. */
    public abstract void bindValue(Object value);

    public void setValue(Object value) {
        currentValue = value;
        bindValue(value);
        valid.onNext(hasValue(value));
    }

    /** Whether the fragment has a valid value, now and on each change. */
    public Observable<Boolean> getEnabledChanges() {
        return valid.distinctUntilChanged();
    }

    public int getTitleResId() {
        return 0;
    }

    public int getSubtitleResId() {
        return 0;
    }

    @Override
    public int getDoneButtonText() {
        return R.string.done;
    }
}
