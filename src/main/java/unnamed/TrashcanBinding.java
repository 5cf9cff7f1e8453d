/*
 * setVariable or setViewHolder stores the holder and marks the binding dirty. The next binding
 * pass reads the holder and puts a click listener on the button. That listener runs delete for the
 * holder captured at that pass.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jaldalin.app.us.R;
import com.torvodor.app.database.AlarmEntity;
import com.torvodor.app.database.TimerEntity;
import com.torvodor.app.ui.reminders.ReminderListActivity;
import com.torvodor.app.ui.reminders.ReminderListAdapter;

import java.sql.SQLException;

/**
 * The delete button under a swiped reminder row (data binding of layout trashcan): variable 6 is
 * the row's view holder. Deleting removes the timer or alarm from the database, reschedules the
 * remaining reminders, takes back the deleted one's system alarm and reloads the list.
 */
public class TrashcanBinding extends ViewDataBinding {
    public final Button trashcanButton;
    protected ReminderListAdapter.ReminderItemHolder viewHolder;
    private boolean dirty = true;

    public TrashcanBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.trashcanButton = root.findViewById(R.id.trashcanButton);
        invalidateAll();
    }

    public void setViewHolder(ReminderListAdapter.ReminderItemHolder viewHolder) {
        this.viewHolder = viewHolder;
        // Without this rebind the button would keep the listener of the previously bound holder.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Any other id is refused.
        if (6 == variableId) {
            setViewHolder((ReminderListAdapter.ReminderItemHolder) value);
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirty = false;
        }
        // Copied to a local so the listener keeps this pass's holder, even if setViewHolder runs
        // again.
        ReminderListAdapter.ReminderItemHolder holder = this.viewHolder;
        // With no holder the listener is removed, so a click does nothing.
        trashcanButton.setOnClickListener(holder == null ? null : v -> delete(holder));
    }

    private static void delete(ReminderListAdapter.ReminderItemHolder holder) {
        // The adapter's listener must be a ReminderListCallbacks, or this cast throws.
        ReminderListActivity activity = ((ReminderListActivity.ReminderListCallbacks) holder.adapter.listener).getActivity();
        Object item = holder.item;
        try {
            // An item that is neither a timer nor an alarm is not deleted here.
            if (item instanceof TimerEntity) {
                activity.scheduler.deleteTimer((TimerEntity) item);
            } else if (item instanceof AlarmEntity) {
                activity.scheduler.deleteAlarm((AlarmEntity) item);
            }
        } catch (SQLException e) {
            Logger.tree.error(e, "Deleting reminder %s failed", item);
            // On a database failure the reminders stay as they were: no cancel, no rescheduling
            // and no reload.
            return;
        }
        // Reached only after the delete succeeded. With no reminder service, cancelling and
        // rescheduling are skipped, but the list still reloads.
        if (holder.adapter.reminderService != null) {
            holder.adapter.reminderService.cancel(activity, (ExpirableItem) item);
            holder.adapter.reminderService.updateReminders(activity);
        }
        // Runs on every path that gets this far, so the deleted row leaves the list.
        activity.loadReminders();
    }
}
