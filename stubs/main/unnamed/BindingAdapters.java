package unnamed;

import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * Stand-in for the data binding adapters library (not served): sets a view's text or checked
 * state from a binding, only when it changes, so a binding pass does not fire the view's
 * listeners for nothing.
 */
public final class BindingAdapters {
    private BindingAdapters() {
    }

    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        if (text == oldText || (text == null && oldText.length() == 0)) {
            return;
        }
        if (text != null && text.toString().contentEquals(oldText)) {
            return;
        }
        view.setText(text);
    }

    public static void setChecked(CompoundButton view, boolean checked) {
        if (view.isChecked() != checked) {
            view.setChecked(checked);
        }
    }
}
