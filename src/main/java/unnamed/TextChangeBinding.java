package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Tells the consumer whether the view shows text: once for the text it holds when the view is
 * next laid out, then after every change of its text.
 */
public final class TextChangeBinding implements TextWatcher {
    public final TextView view;
    public final Consumer<Object> consumer;

    public TextChangeBinding(TextView view, Consumer<Object> consumer) {
        this.view = view;
        this.consumer = consumer;
        view.addTextChangedListener(this);
        view.post(() -> report(view.getText()));
    }

    public void report(CharSequence text) {
        try {
            consumer.accept(!TextUtils.isEmpty(text));
        } catch (Throwable t) {
            Logger.tree.logError(t, "Text change not handled", new Object[0]);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        report(s);
    }
}
