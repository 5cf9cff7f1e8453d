/*
 * Carries a finished daily patterns graph to the drawing code. The base config holds the graph
 * type, axes, unit, time, hour span and target range, and this subclass adds one list of point
 * segments for each of five lines. It only stores what it is given: each list is kept by reference
 * as passed, not copied.
 */
package unnamed;

import com.torvodor.app.types.GlucoseUnit;
import com.torvodor.app.ui.charts.types.GraphType;

import org.joda.time.DateTime;

import java.util.List;

/**
 * The daily patterns graph: its axes and target range, and the segments of its five percentile
 * lines (a segment ends where an hour lacks data).
 */
public final class PatternsGraphModel extends GraphConfig {
    /**
     * In each field, the outer list holds the separate runs of one line, and each inner list is
     * one run of points drawn joined.
     */
    public final List<List<ChartPoint>> percentile90Segments;
    public final List<List<ChartPoint>> percentile10Segments;
    public final List<List<ChartPoint>> percentile75Segments;
    public final List<List<ChartPoint>> percentile25Segments;
    public final List<List<ChartPoint>> medianSegments;

    public PatternsGraphModel(GraphType graphType, XAxisConfig xAxis, YAxisConfig yAxis, GlucoseUnit unit, DateTime graphTime,
            int hours, double targetLow, double targetHigh, List<List<ChartPoint>> percentile90Segments,
            List<List<ChartPoint>> percentile10Segments, List<List<ChartPoint>> percentile75Segments,
            List<List<ChartPoint>> percentile25Segments, List<List<ChartPoint>> medianSegments) {
        // The shared graph settings go to the base class, including the target range bounds used
        // for the band behind the lines.
        super(graphType, xAxis, yAxis, unit, graphTime, hours, targetLow, targetHigh);
        this.percentile90Segments = percentile90Segments;
        this.percentile10Segments = percentile10Segments;
        this.percentile75Segments = percentile75Segments;
        this.percentile25Segments = percentile25Segments;
        this.medianSegments = medianSegments;
    }
}
