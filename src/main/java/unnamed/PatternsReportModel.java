package unnamed;

/**
 * A built daily patterns report: its graph (null when no hour has enough data) and its coverage.
 */
public final class PatternsReportModel {
    public final PatternsGraphModel graphModel;
    public final ReportCoverage coverage;

    public PatternsReportModel(PatternsGraphModel graphModel, ReportCoverage coverage) {
        this.graphModel = graphModel;
        this.coverage = coverage;
    }
}
