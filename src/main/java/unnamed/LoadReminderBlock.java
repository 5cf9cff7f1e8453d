package unnamed;

import com.torvodor.app.ui.reminders.ReminderListActivity;
import com.torvodor.app.ui.reminders.ReminderListAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * Reads the reminder list off the main thread: the timers header and every timer, then the alarms
 * header and every alarm, active ones before expired ones.
 */
public final class LoadReminderBlock implements Function0<Object> {
    public final ReminderListActivity activity;
    public final LoadCompleteHandler completeHandler;

    public LoadReminderBlock(ReminderListActivity activity, LoadCompleteHandler completeHandler) {
        this.activity = activity;
        this.completeHandler = completeHandler;
    }

    @Override
    public Object invoke() {
        NavigationHelper database = activity.scheduler;
        List<Object> items = new ArrayList<>();
        items.add(ReminderListAdapter.ReminderHeader.TIMERS);
        items.addAll(database.getActiveTimers());
        items.addAll(database.getExpiredTimers());
        items.add(ReminderListAdapter.ReminderHeader.ALARMS);
        items.addAll(database.getActiveAlarms());
        items.addAll(database.getExpiredAlarms());
        return items;
    }
}
