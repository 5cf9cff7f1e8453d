package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.torvodor.app.ui.help.SendTroubleshootingDataOptInActivity;

/**
 * The event log's send button: opens the screen where the user opts in to sending troubleshooting
 * data.
 */
public final class SendTroubleshootingDataClickListener implements View.OnClickListener {
    public final Activity activity;

    public SendTroubleshootingDataClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, SendTroubleshootingDataOptInActivity.class));
    }
}
