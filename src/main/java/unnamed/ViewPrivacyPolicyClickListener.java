/*
 * Opens the agreement screen for the activity's optInStore, passed as a one-item list with
 * AgreementExit.NONE. While optInStore is null a click does nothing. The field is read at click
 * time, so a value set after this listener was made is used.
 */
package unnamed;

import android.view.View;

import com.torvodor.app.core.state.AgreementExit;
import com.torvodor.app.ui.help.SendTroubleshootingDataOptInActivity;
import com.torvodor.app.ui.settings.AgreementView;

import java.util.ArrayList;

/**
 * Opens the privacy notice the opt-in screen refers to, when the app has one.
 */
public final class ViewPrivacyPolicyClickListener implements View.OnClickListener {
    public final SendTroubleshootingDataOptInActivity activity;

    public ViewPrivacyPolicyClickListener(SendTroubleshootingDataOptInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.optInStore != null) {
            ArrayList<Agreement> agreements = new ArrayList<>();
            agreements.add(activity.optInStore);
            activity.startActivity(AgreementView.createIntent(activity, agreements, AgreementExit.NONE));
        }
    }
}
