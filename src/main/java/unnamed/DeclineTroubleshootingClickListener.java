/*
 * Handles a click by finishing the opt-in activity it was built with. The clicked view is ignored,
 * and no other work runs before the screen closes.
 */
package unnamed;

import android.view.View;

import com.torvodor.app.ui.help.SendTroubleshootingDataOptInActivity;

/**
 * The user declines: nothing is sent and the screen closes.
 */
public final class DeclineTroubleshootingClickListener implements View.OnClickListener {
    public final SendTroubleshootingDataOptInActivity activity;

    public DeclineTroubleshootingClickListener(SendTroubleshootingDataOptInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
