package unnamed;

import com.torvodor.app.ui.stats.StatsActivity;

import java.util.function.Predicate;

/**
 * Matches the report page whose drawer item id is the requested report id.
 */
public final class ReportIdPredicate implements Predicate<StatsActivity.StatsPage> {
    public final int reportId;

    public ReportIdPredicate(int reportId) {
        this.reportId = reportId;
    }

    @Override
    public final boolean test(StatsActivity.StatsPage page) {
        return page.id == reportId;
    }
}
