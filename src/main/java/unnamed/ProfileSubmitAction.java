/*
 * Dialog button callback that holds the profile form's values as they were when the action was
 * built, so later edits to the form do not change what is sent. The button index passed to invoke
 * is ignored, so any button wired to this action submits.
 */
package unnamed;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import com.torvodor.app.ui.account.AccountProfileUpdateActivity;

/**
 * OK of the profile screen's too-young warning: closes the dialog and submits the values the form
 * held when it was checked.
 */
public final class ProfileSubmitAction implements Function2<DialogInterface, Integer, Unit> {
    public final AccountProfileUpdateActivity activity;
    public final String firstName;
    public final String lastName;
    public final String password;
    public final String email;
    public final String parentFirstName;
    public final String parentLastName;

    public ProfileSubmitAction(AccountProfileUpdateActivity activity, String firstName, String lastName, String password,
            String email, String parentFirstName, String parentLastName) {
        this.activity = activity;
        this.firstName = firstName;
        this.lastName = lastName;
        this.password = password;
        this.email = email;
        this.parentFirstName = parentFirstName;
        this.parentLastName = parentLastName;
    }

    @Override
    public final Unit invoke(DialogInterface dialog, Integer which) {
        // The warning is closed before the account update starts.
        dialog.dismiss();
        // Exactly the six values captured at construction are passed on, in constructor order.
        activity.submitAccountUpdate(firstName, lastName, password, email, parentFirstName, parentLastName);
        // A value must be returned because the Kotlin function type declares Unit as its result.
        return Unit.INSTANCE;
    }
}
