package unnamed;

import com.torvodor.app.security.CpLicenseCheck;
import com.torvodor.app.ui.common.LicenseCheckActivity;

/**
 * Hands the licence check's result to its screen on the UI thread: a licensed app no longer needs
 * the check and opens the next screen; any other result is shown as the check's error.
 */
public final class LicenseResultRunnable implements Runnable {
    public final LicenseCheckActivity activity;

    public LicenseResultRunnable(LicenseCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.progressDialog3 != null) {
            activity.progressDialog3.dismiss();
        }
        if (activity.licenseError == CpLicenseCheck.SCP_RESULT_LICENSED) {
            activity.pendingResult.set(false);
            activity.startActivity(activity.activityLauncher.get());
            activity.finish();
        } else {
            activity.handleLicenseError(activity.getErrorForResult(activity.licenseError));
        }
    }
}
