package unnamed;

import com.torvodor.app.ui.reminders.ReminderListActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A failed reminder load is logged; the list keeps what it showed.
 */
public final class LoadErrorHandler implements Function1<Throwable, Object> {
    public final ReminderListActivity activity;

    public LoadErrorHandler(ReminderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object invoke(Throwable error) {
        Logger.tree.error(error, "Loading the reminders of %s failed", activity.getLocalClassName());
        return Unit.INSTANCE;
    }
}
