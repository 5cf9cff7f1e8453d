package unnamed;

import android.view.View;

import com.torvodor.app.types.ActivitySource;
import com.torvodor.app.ui.account.AccountBenefitsActivity;
import com.torvodor.app.ui.apptour.AppTourActivity;

/**
 * The tour's "get started" button: the tour is left forward, on to the account that the app
 * requires.
 */
public final class GetStartedClickListener implements View.OnClickListener {
    public final AppTourActivity activity;

    public GetStartedClickListener(AppTourActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.leaveTour(AccountBenefitsActivity.Companion.createAccountRequiredIntent(activity, ActivitySource.APP_TOUR_ACTIVITY));
    }
}
