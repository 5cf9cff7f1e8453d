package unnamed;

import com.torvodor.app.ui.widget.LoadingLayout;

/**
 * Logs a chart update failure and puts the chart's loading layout into its error state.
 */
public final class ChartErrorHandler implements Consumer2 {
    public final ChartCallbacks chart;

    public ChartErrorHandler(ChartCallbacks chartCallbacks) {
        this.chart = chartCallbacks;
    }

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        Logger.tree.error(th, "Error updating chart", new Object[0]);
        this.chart.setLoadingState(LoadingLayout.State.ERROR);
    }
}
