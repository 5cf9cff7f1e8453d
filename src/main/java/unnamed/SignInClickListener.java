package unnamed;

import android.view.View;

import com.jaldalin.app.us.R;
import com.torvodor.app.types.ActivitySource;
import com.torvodor.app.ui.account.AccountLoginActivity;
import com.torvodor.app.ui.apptour.AppTourActivity;

/**
 * The tour's sign-in link: the tour is left forward, on to the sign-in screen with its own top
 * text.
 */
public final class SignInClickListener implements View.OnClickListener {
    public final AppTourActivity activity;

    public SignInClickListener(AppTourActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.leaveTour(AccountLoginActivity.Companion.createIntent(activity, R.string.normal_user_login_text, ActivitySource.APP_TOUR_ACTIVITY));
    }
}
