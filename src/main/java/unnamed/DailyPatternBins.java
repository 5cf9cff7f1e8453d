/*
 * Holds an AGPBinList sized at construction, together with the bin count it was created with.
 */
package unnamed;

import com.torvodor.app.ui.widget.mpchart.dailypatterns.model.AGPBinList;

public class DailyPatternBins {
	public final AGPBinList bins;
    public int binCount = 0;

    public DailyPatternBins(int binCount){
        this.binCount = binCount;
        bins = new AGPBinList(binCount);
	}
}
