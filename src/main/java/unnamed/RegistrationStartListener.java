/*
 * Consumer of a Disposable that only logs the activity's country code when registration starts; it
 * keeps no reference to the disposable.
 */
package unnamed;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import com.torvodor.app.ui.setup.NameAndBirthDateActivity;

/**
 * Notes the start of the registration request.
 */
public final class RegistrationStartListener implements Consumer<Disposable> {
   public final NameAndBirthDateActivity activity;

   public RegistrationStartListener(NameAndBirthDateActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void accept(Disposable disposable) {
      Logger.tree.info("Starting registration for country %s", activity.countryCode);
   }
}
