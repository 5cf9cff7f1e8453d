package unnamed;

import android.content.Context;

import com.jaldalin.app.us.R;

/**
 * How much of a report's period has data: the period's length in days and the number of days
 * with at least one reading.
 */
public final class ReportCoverage {
    public final int days;
    public final int dayCount;

    public ReportCoverage(int days, int dayCount) {
        this.days = days;
        this.dayCount = dayCount;
    }

    /**
     * The text shown beside a report's chart: its days of data, and the summary (null for none).
     */
    public static PageViewModel createPageViewModel(Context context, ReportCoverage coverage, String summary) {
        String daysOfData = context.getResources().getString(R.string.report_days_of_data, coverage.dayCount, coverage.days);
        return new PageViewModel(daysOfData, summary);
    }
}
