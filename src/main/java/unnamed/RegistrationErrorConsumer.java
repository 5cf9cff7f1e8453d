package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

import com.torvodor.app.ui.setup.NameAndBirthDateActivity;

/**
 * Ends the sending state after a failed registration start: the progress dialog closes and the
 * error is logged, so the user can submit again.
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
   }
}
