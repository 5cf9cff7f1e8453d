package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.jaldalin.app.us.R;
import com.torvodor.app.ui.scanresult.ScanResultActivity;

/**
 * The icon beside a reading that is not fit for treatment decisions: a tap explains that the
 * glucose must be checked with a blood glucose meter.
 */
public final class NonActionableIconClickListener implements View.OnClickListener {
    public final ScanResultActivity activity;

    public NonActionableIconClickListener(ScanResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.treatmentDecisions)
                .setMessage(R.string.check_bg_tutorial_msg)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
