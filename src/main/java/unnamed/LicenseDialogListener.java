package unnamed;

import android.content.DialogInterface;

import com.torvodor.app.ui.common.LicenseCheckActivity;

public final class LicenseDialogListener implements Function22 {
   public final LicenseCheckActivity activity;

   public LicenseDialogListener(LicenseCheckActivity activity) {
      this.activity = activity;
   }

   public final Object onDialogResult(Object dialogArg, Object whichArg) {
      DialogInterface dialog = (DialogInterface)dialogArg;
      Integer which = (Integer)whichArg;
      this.activity.finish();
      return null;
   }
}
