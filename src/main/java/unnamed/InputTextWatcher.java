package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Writes every decimal separator the number fields accept (comma, Arabic decimal separator) as a
 * period, so the typed value reads as a number.
 */
public final class InputTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == ',' || c == '\u066B') {
                s.replace(i, i + 1, ".");
            }
        }
    }
}
