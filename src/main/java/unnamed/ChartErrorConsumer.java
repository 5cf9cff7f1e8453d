package unnamed;

import com.torvodor.app.ui.widget.LoadingLayout;

public final class ChartErrorConsumer implements ResultConsumer {

    public final ReportFragment fragment;

    public ChartErrorConsumer(final ReportFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Logs the failure and switches the chart to its ERROR state.
     */
    @Override
    public final void accept(final Object o) {
        final ReportFragment reportFragment = this.fragment;
        final Throwable t = (Throwable)o;
        final Object[] array = new Object[0];
        Logger.channel.error(t, "Error updating chart", array);
        reportFragment.updateViewsForState(LoadingLayout.State.ERROR);
    }
}
