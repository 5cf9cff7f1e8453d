package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

import com.jaldalin.app.us.R;
import com.torvodor.app.types.PassingObjects;
import com.torvodor.app.ui.setup.NameAndBirthDateActivity;

/**
 * Ends the sending state after a failed registration start: the progress dialog closes, the
 * error is logged and a dialog offers to send again (OK) or to stay on the form (cancel).
 */
public final class RegistrationErrorConsumer implements Consumer<Throwable> {
   public final NameAndBirthDateActivity activity;

   public RegistrationErrorConsumer(NameAndBirthDateActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void accept(Throwable error) {
      ColorUtils.dismissDialog(activity.progressDialog5, "registration failed");
      Logger.tree.error(error, "Registration could not be started");
      activity.networkDialog = PassingObjects.Dialog.okCancel(activity, R.string.networkErrorTitle, R.string.defaultNetworkErrorMessage, 0,
              new NameAndBirthDateDialogListener(activity), DialogCallbacks.OK).show();
   }
}
