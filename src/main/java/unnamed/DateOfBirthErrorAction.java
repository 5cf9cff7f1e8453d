package unnamed;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import com.torvodor.app.ui.account.AccountProfileUpdateActivity;

/**
 * OK of the profile screen's date-of-birth error: closes the dialog and puts back the date of
 * birth from before the refused change.
 */
public final class DateOfBirthErrorAction implements Function2<DialogInterface, Integer, Unit> {
    public final AccountProfileUpdateActivity activity;

    public DateOfBirthErrorAction(AccountProfileUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Unit invoke(DialogInterface dialog, Integer which) {
        dialog.dismiss();
        activity.setDateOfBirth(activity.getPreviousDateOfBirth());
        return Unit.INSTANCE;
    }
}
