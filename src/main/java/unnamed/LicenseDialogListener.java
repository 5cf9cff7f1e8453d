/*
 * Dialog button callback for the license check screen: whichever button is pressed, it finishes
 * the activity and returns Unit, without using the dialog or button index.
 */
package unnamed;

import android.content.DialogInterface;

import com.torvodor.app.ui.common.LicenseCheckActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LicenseDialogListener implements Function2<DialogInterface, Integer, Unit> {
   public final LicenseCheckActivity activity;

   public LicenseDialogListener(LicenseCheckActivity activity) {
      this.activity = activity;
   }

   @Override
   public final Unit invoke(DialogInterface dialog, Integer which) {
      this.activity.finish();
      return Unit.INSTANCE;
   }
}
