/*
 * A SeriesCollection of ChartContainer samples with a default ratio of 0.85.
 */
package unnamed;

import java.util.List;

public class SampleSeries extends SeriesCollection<ChartContainer> {
    public float defaultRatio = 0.85f;

    public SampleSeries() {
    }

    public SampleSeries(List<ChartContainer> samples) {
        super(samples);
    }
}
