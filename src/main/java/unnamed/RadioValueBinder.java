/*
 * Binds a RadioGroup to an enum whose constants carry view ids. Checking a button turns its id
 * into a constant through the factory and passes it to setValue. bindValue checks the button whose
 * id equals the value's id. A DependencyHolder supplies the starting value through setValueHolder,
 * and it receives the current value when the observable from createObservable is subscribed; that
 * observable then emits true and completes.
 */
package unnamed;

import io.reactivex.rxjava3.core.ObservableEmitter;

import io.reactivex.rxjava3.core.Observable;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.jaldalin.app.us.R;

import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;

public abstract class RadioValueBinder<T extends Enum<T> & IdentifiedEnum> extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    public final IdentifiedEnum.Factory<T> valueFactory;
    public RadioGroup radioGroup;
    public DependencyHolder<T> valueHolder;

    public RadioValueBinder(IdentifiedEnum.Factory<T> valueFactory) {
        this.valueFactory = valueFactory;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // radioGroup stays null when no view is given, and bindValue and assignButtonId need it to
        // be set.
        if (view != null) {
            radioGroup = (RadioGroup)view.findViewById(R.id.radioGroup);
            radioGroup.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        setValue(valueFactory.fromId(id));
    }

    @Override
    public Observable<Boolean> createObservable() {
        return new ObservableCreate<>(this::subscribe);
    }

    @Override
    public boolean hasValue(Object value) {
        return value != null;
    }

    @Override
    public void bindValue(Object value) {
        // A null value maps to -1, which RadioGroup.check treats as clearing the selection.
        int id = value == null ? -1 : ((T)value).getId();
        // check is only called when the selection actually differs from the bound value.
        if (radioGroup.getCheckedRadioButtonId() != id) {
            radioGroup.check(id);
        }
    }

    public void subscribe(ObservableEmitter<Boolean> emitter) {
        // valueHolder must have been set through setValueHolder before anything subscribes.
        valueHolder.set((T) currentValue);
        emitter.onNext(true);
        emitter.onComplete();
    }

    public void setValueHolder(DependencyHolder<T> valueHolder) {
        this.valueHolder = valueHolder;
        // A holder with no value clears the selection by setting null.
        if (valueHolder.isSet()) {
            setValue(valueHolder.get());
        } else {
            setValue(null);
        }
    }

    public void assignButtonId(int buttonId, T value) {
        // The button's view id is replaced by the constant's id, so later callbacks and checks use
        // the enum ids. buttonId must exist inside the group.
        radioGroup.findViewById(buttonId).setId(value.getId());
    }
}
