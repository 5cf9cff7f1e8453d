package unnamed;

import org.joda.time.Period;

public final class ScanResultMapper implements Function2 {
    public final ReportFragment owner;

    public ScanResultMapper(ReportFragment reportFragment) {
        this.owner = reportFragment;
    }

    /**
     * Maps a ReportRequest to the report its fragment builds. Any other input throws
     * ClassCastException.
     */
    @Override
    public final Object apply(Object obj) {
        ReportRequest request = (ReportRequest) obj;
        Period period = ReportFragment.DEFAULT_PERIOD;
        return ((BaseFragment2) this.owner).createReport(request);
    }
}
