package unnamed;

import android.view.View;

import com.torvodor.app.ui.help.EventLogActivity;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * A failed event log load is logged and the list shows as empty.
 */
public final class EventLogErrorConsumer implements Consumer<Throwable> {
    public final EventLogActivity activity;

    public EventLogErrorConsumer(EventLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Throwable error) {
        Logger.tree.error(error, "Loading the event log failed");
        activity.eventListEmpty.setVisibility(View.VISIBLE);
    }
}
