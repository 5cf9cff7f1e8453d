/*
 * Kotlin function adapter for a dialog button: whatever dialog and button index arrive, it calls
 * the activity's submit and returns Unit, because Function2 must return a value.
 */
package unnamed;

import android.content.DialogInterface;

import com.torvodor.app.ui.setup.NameAndBirthDateActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class NameAndBirthDateDialogListener implements Function2<DialogInterface, Integer, Unit> {

    public final NameAndBirthDateActivity activity;

    public NameAndBirthDateDialogListener(NameAndBirthDateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Unit invoke(DialogInterface dialog, Integer which) {
        activity.submit();
        return Unit.INSTANCE;
    }

}
