package unnamed;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.jaldalin.app.us.R;
import com.torvodor.app.types.PassingObjects;

/**
 * The info button of a chart screen: reports which chart's info was opened, then shows the
 * chart's info dialog with a single OK that dismisses it.
 */
public final class InfoClickListener implements View.OnClickListener {
    public final Fragment fragment;
    public final Analytics analytics;
    public final int titleRes;
    public final int messageRes;
    public final int iconRes;

    public InfoClickListener(BaseFragment2 fragment, int titleRes, int messageRes, int iconRes) {
        this.fragment = fragment;
        this.analytics = fragment.settings;
        this.titleRes = titleRes;
        this.messageRes = messageRes;
        this.iconRes = iconRes;
    }

    @Override
    public void onClick(View view) {
        String event = null;
        if (titleRes == R.string.average_glucose_info_title) {
            event = "didPress_reports_info_averageGlucose";
        } else if (titleRes == R.string.daily_info_title) {
            event = "didPress_reports_info_dailyGraph";
        } else if (titleRes == R.string.daily_patterns_info_title) {
            event = "didPress_reports_info_dailyPatterns";
        } else if (titleRes == R.string.time_in_target_info_title) {
            event = "didPress_reports_info_timeInTarget";
        }
        if (event != null && analytics != null) {
            analytics.createEvent(event).send();
        }
        PassingObjects.Dialog.okRes(fragment.getActivity(), titleRes, messageRes, iconRes, null).show();
    }
}
