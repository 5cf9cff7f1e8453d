package unnamed;

import android.view.View;

import com.torvodor.app.ui.help.EventLogActivity;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

/**
 * Shows the loaded entries in the event list, or the empty view when there are none.
 */
public final class EventLogResultConsumer implements Consumer<List<EventLogEntry>> {
    public final EventLogActivity activity;

    public EventLogResultConsumer(EventLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(List<EventLogEntry> entries) {
        activity.eventList.setAdapter(new EventLogActivity.EventLogAdapter(activity, entries));
        activity.eventList.setEmptyView(activity.eventListEmpty);
        activity.eventListEmpty.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
