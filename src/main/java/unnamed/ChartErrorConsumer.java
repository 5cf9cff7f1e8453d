/*
 * Error consumer for a ReportFragment chart stream: it logs the throwable with its stack trace and
 * puts the fragment's views into the ERROR loading state.
 */
package unnamed;

import com.torvodor.app.ui.widget.LoadingLayout;

import io.reactivex.rxjava3.functions.Consumer;

public final class ChartErrorConsumer implements Consumer<Throwable> {

    public final ReportFragment fragment;

    public ChartErrorConsumer(final ReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(final Throwable o) {
        final ReportFragment reportFragment = this.fragment;
        final Throwable t = o;
        final Object[] array = new Object[0];
        Logger.channel.error(t, "Error updating chart", array);
        reportFragment.updateViewsForState(LoadingLayout.State.ERROR);
    }
}
