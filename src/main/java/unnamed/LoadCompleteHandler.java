/*
 * Receives the loaded reminder list and hands it to the activity's adapter. It then scans the list
 * for the earliest future expiry among enabled ExpirableItems. The countdown is stopped, given
 * that time as its finish, and restarted when such a time exists; otherwise it shows dashes.
 */
package unnamed;

import com.torvodor.app.ui.reminders.ReminderListActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Shows the loaded reminders in the list and counts down to the next enabled one.
 */
public final class LoadCompleteHandler implements Function1<Object, Object> {
    public final ReminderListActivity activity;

    public LoadCompleteHandler(ReminderListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object invoke(Object result) {
        // Throws ClassCastException if the result is not a List.
        List<Object> items = (List<Object>) result;
        activity.adapter.items = items;
        activity.adapter.notifyDataSetChanged();

        // -1 means nothing was found. Items with a null expiry, disabled items and past expiries
        // are all skipped.
        long next = -1L;
        for (Object item : items) {
            if (item instanceof ExpirableItem && ((ExpirableItem) item).expireDateTime != null && isEnabled(item)) {
                long millis = ((ExpirableItem) item).expireDateTime.getMillis();
                // Example: enabled expiries at now+10 min and now+5 min give next = now+5 min,
                // because the second value is smaller than the first one kept.
                if (millis > System.currentTimeMillis() && (next < 0 || millis < next)) {
                    next = millis;
                }
            }
        }
        // Stopping first keeps a countdown to an old time from running on while the new finish
        // time is set.
        activity.nextReminderText.stopCountDown();
        activity.nextReminderText.finishTimeMillis = next;
        if (next > 0) {
            activity.nextReminderText.startCountDown();
        } else {
            activity.nextReminderText.setText("--:--:--");
        }
        return Unit.INSTANCE;
    }

    private static boolean isEnabled(Object item) {
        if (item instanceof com.torvodor.app.database.TimerEntity) {
            return ((com.torvodor.app.database.TimerEntity) item).enabled;
        }
        // Any expirable item that is not a TimerEntity is cast to AlarmEntity, so any other type
        // throws ClassCastException.
        return ((com.torvodor.app.database.AlarmEntity) item).enabled;
    }
}
