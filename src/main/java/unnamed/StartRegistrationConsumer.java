/*
 * Handles the minor-status answer for NameAndBirthDateActivity: the progress dialog closes first,
 * then registration starts only if the activity's intent carries a country_code extra; otherwise a
 * message is logged.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

import android.content.Intent;

import com.torvodor.app.ui.account.RegistrationActivity;
import com.torvodor.app.ui.setup.NameAndBirthDateActivity;
import com.torvodor.app.util.extensions.Direction;

import org.joda.time.LocalDate;

/**
 * Takes the minor-status result, closes the sending dialog and opens registration with the entered
 * names, birth date and country code.
 */
public final class StartRegistrationConsumer implements Consumer<Object> {
  public final NameAndBirthDateActivity activity;

  @Override
  public final void accept(Object result) {
     NameAndBirthDateActivity context = this.activity;
     // Dismissed before any check, so the dialog closes even when registration does not start.
     ColorUtils.dismissDialog(context.progressDialog5, "registration answered");
     // The result must be a Boolean; a null would throw when unboxed below.
     Boolean isMinor = (Boolean) result;
     int defaultCode = NameAndBirthDateActivity.defaultCode;
     Intent intent = context.getIntent();
     if (intent != null) {
        String countryCode = intent.getStringExtra("country_code");
        // getStringExtra yields null when the extra is absent, so a missing key and a null value
        // take this same branch.
        if (countryCode != null) {
           boolean minor = isMinor;
           String firstName = context.firstNameInput.getText().toString();
           String lastName = context.lastNameInput.getText().toString();
           LocalDate dateOfBirth = context.dateOfBirth;
           Intent registrationIntent = new Intent(context, RegistrationActivity.class);
           registrationIntent.putExtra("isMinor", minor);
           registrationIntent.putExtra("countryCode", countryCode);
           registrationIntent.putExtra("firstName", firstName);
           registrationIntent.putExtra("lastName", lastName);
           // Joda LocalDate is Serializable, so it travels as a Serializable extra.
           registrationIntent.putExtra("dateOfBirth", dateOfBirth);
           ColorUtils.startActivityWithDirection(registrationIntent, context, Direction.FORWARD);
        } else {
            Object[] args = new Object[0];
            Logger.tree.log("Either country code is null or does not exist in intent; not continuing", args);
        }
     } else {
         Object[] args = new Object[0];
         Logger.tree.log("Intent is null; not continuing", args);
     }
  }

  public StartRegistrationConsumer(NameAndBirthDateActivity activity) {
     this.activity = activity;
  }
}
