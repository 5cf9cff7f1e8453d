package unnamed;

import io.reactivex.rxjava3.functions.Function;

import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;

import com.jaldalin.app.us.R;
import com.torvodor.app.types.CarbohydrateUnit;

import com.torvodor.app.ui.notes.NotesEntryActivity;

/**
 * The key listener of the carbs field for the unit.
 */
public final class CarbUnitInputFunction implements Function<CarbohydrateUnit, KeyListener> {
    public final NotesEntryActivity activity;

    public CarbUnitInputFunction(NotesEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final KeyListener apply(CarbohydrateUnit unit) {
        // Grams are whole numbers; servings also take the decimal separators.
        if (unit == CarbohydrateUnit.SERVINGS) {
            return DigitsKeyListener.getInstance(activity.getString(R.string.editTextDigitsDecimalSeparators));
        }
        return DigitsKeyListener.getInstance("0123456789");
    }
}
