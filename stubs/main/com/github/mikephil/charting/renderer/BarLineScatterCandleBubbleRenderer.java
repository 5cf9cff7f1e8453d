/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart is not served): the members
 * the app uses, with their plain drawing. */
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class BarLineScatterCandleBubbleRenderer extends DataRenderer {
    protected XBounds mXBounds = new XBounds();

    public BarLineScatterCandleBubbleRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
    }

    protected boolean shouldDrawValues(IDataSet set) {
        return set.isVisible() && (set.isDrawValuesEnabled() || set.isDrawIconsEnabled());
    }

    protected boolean isInBoundsX(Entry e, IBarLineScatterCandleBubbleDataSet set) {
        if (e == null) {
            return false;
        }
        float entryIndex = set.getEntryIndex(e);
        return !(e == null || entryIndex >= set.getEntryCount() * mAnimator.getPhaseX());
    }

    /** The range of entry indices of a data set that lie in the visible x range. */
    protected class XBounds {
        public int min;
        public int max;
        public int range;

        public void set(BarLineScatterCandleBubbleDataProvider chart, IBarLineScatterCandleBubbleDataSet dataSet) {
            float phaseX = Math.max(0.f, Math.min(1.f, mAnimator.getPhaseX()));
            float low = chart.getLowestVisibleX();
            float high = chart.getHighestVisibleX();
            int from = indexOf(dataSet, low, DataSet.Rounding.DOWN);
            int to = indexOf(dataSet, high, DataSet.Rounding.UP);
            min = Math.max(from, 0);
            max = Math.max(to, 0);
            range = (int) ((max - min) * phaseX);
        }

        private int indexOf(IBarLineScatterCandleBubbleDataSet dataSet, float x, DataSet.Rounding rounding) {
            if (dataSet instanceof DataSet) {
                return ((DataSet<?>) dataSet).getEntryIndex(x, Float.NaN, rounding);
            }
            // Here the rounding direction is dropped for sets that are not a DataSet.
            // MPAndroidChart rounds the low end down and the high end up for every set.
            Entry e = dataSet.getEntryForXValue(x, Float.NaN);
            return e == null ? 0 : dataSet.getEntryIndex(e);
        }
    }
}
