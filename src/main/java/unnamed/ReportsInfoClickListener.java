/*
 * Click handler for a report's info button. It maps the fragment's getChartPadding value to one
 * analytics event per report, then opens the info dialog for that report. Each case sends a
 * didPress_reports_info event for one report, and at most one event is sent per click.
 */
package unnamed;

import android.view.View;

import com.jaldalin.app.us.R;
import com.torvodor.app.types.PassingObjects;

public final class ReportsInfoClickListener implements View.OnClickListener {
    public final ReportFragment presenter;

    public ReportsInfoClickListener(ReportFragment reportFragment2) {
        this.presenter = reportFragment2;
    }

    @Override
    public final void onClick(View view) {
        ReportFragment reportFragment2 = this.presenter;
        // The value is compared against info-title string ids; e.g. R.string.daily_info_title
        // sends didPress_reports_info_dailyGraph, and an unmatched value sends no event.
        switch(reportFragment2.getChartPadding()) {
            case R.string.a1c_info_title:
                ((AnalyticsEvent) reportFragment2.settings.createEvent("didPress_reports_info_estimatedA1c")).send();
                break;
            case R.string.average_glucose_info_title:
                ((AnalyticsEvent) reportFragment2.settings.createEvent("didPress_reports_info_averageGlucose")).send();
                break;
            case R.string.daily_info_title:
                ((AnalyticsEvent) reportFragment2.settings.createEvent("didPress_reports_info_dailyGraph")).send();
                break;
            case R.string.daily_patterns_info_title:
                ((AnalyticsEvent) reportFragment2.settings.createEvent("didPress_reports_info_dailyPatterns")).send();
                break;
            case R.string.low_glucose_info_title:
                ((AnalyticsEvent) reportFragment2.settings.createEvent("didPress_reports_info_lowGlucoseEvents")).send();
                break;
            case R.string.sensor_usage_info_title:
                ((AnalyticsEvent) reportFragment2.settings.createEvent("didPress_reports_info_sensorUsage")).send();
                break;
            case R.string.time_in_target_info_title:
                ((AnalyticsEvent) reportFragment2.settings.createEvent("didPress_reports_info_timeInTarget")).send();
                break;
        }
        // This runs on every click, after any event is sent. The dialog has a single OK that
        // dismisses it (title, message and icon are the report's getChartPadding, getMaximumData
        // and getMinimumData).
        PassingObjects.Dialog.okRes(reportFragment2.getActivity(), reportFragment2.getChartPadding(), reportFragment2.getMaximumData(), reportFragment2.getMinimumData(), null).show();
    }
}
