/*
 * Error consumer for chart updates: it logs the throwable with the message "Error updating chart",
 * then switches the chart's views to the ERROR loading state.
 */
package unnamed;

import com.torvodor.app.ui.widget.LoadingLayout;

import io.reactivex.rxjava3.functions.Consumer;

public final class ChartErrorHandler implements Consumer<Throwable> {
    public final ChartCallbacks chart;

    public ChartErrorHandler(ChartCallbacks chartCallbacks) {
        this.chart = chartCallbacks;
    }

    @Override
    public final void accept(Throwable obj) {
        Throwable th = obj;
        Logger.tree.error(th, "Error updating chart", new Object[0]);
        this.chart.updateViewsForState(LoadingLayout.State.ERROR);
    }
}
