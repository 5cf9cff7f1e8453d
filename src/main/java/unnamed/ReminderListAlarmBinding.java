package unnamed;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;

import com.daimajia.swipe.SwipeLayout;
import com.jaldalin.app.us.R;
import com.torvodor.app.database.AlarmEntity;
import com.torvodor.app.ui.reminders.ReminderListAdapter;
import com.torvodor.app.ui.reminders.ReminderService;

/**
 * The binding made for layout reminder_list_alarm: the alarm's label, time and on/off switch; the
 * row opens the alarm's settings, the switch turns the alarm on or off and reschedules it.
 */
public class ReminderListAlarmBinding extends ReminderAlarmBinding {
    private boolean dirty = true;
    private SwipeState swipeListener;
    public final TrashcanBinding trashcanBinding;

    public ReminderListAlarmBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, (SwipeLayout) root.findViewById(R.id.swipe), root.findViewById(R.id.reminderClickArea),
                (TextView) root.findViewById(R.id.reminderLabel), (TextView) root.findViewById(R.id.reminderTime),
                (SwitchCompat) root.findViewById(R.id.reminderSwitch));
        // The included trashcan is the view shown under the row when it is swiped open.
        this.trashcanBinding = new TrashcanBinding(bindingComponent, root.findViewById(R.id.trashcan));
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (20 == variableId) {
            this.alarm = (AlarmEntity) value;
        } else if (6 == variableId) {
            this.viewHolder = (ReminderListAdapter.AlarmViewHolder) value;
        } else {
            return false;
        }
        invalidateAll();
        return true;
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
        AlarmEntity alarm = this.alarm;
        ReminderListAdapter.AlarmViewHolder holder = this.viewHolder;
        labelView.setText(alarm != null ? alarm.label : null);
        timeView.setText(alarm != null && alarm.alarmTime != null
                ? DateFormat.getTimeFormat(timeView.getContext()).format(alarm.alarmTime.toDateTimeToday().toDate()) : null);
        // The listener is detached while the checked state is set, so binding does not count as a
        // change.
        enableSwitch.setOnCheckedChangeListener(null);
        enableSwitch.setChecked(alarm != null && alarm.enabled);
        trashcanBinding.setViewHolder(holder);
        trashcanBinding.executePendingBindings();
        if (holder == null) {
            clickArea.setOnClickListener(null);
            return;
        }
        clickArea.setOnClickListener(v -> holder.openReminder());
        enableSwitch.setOnCheckedChangeListener((CompoundButton button, boolean enabled) -> {
            AlarmEntity item = (AlarmEntity) holder.item;
            item.enabled = enabled;
            // Switched on again, it waits for its next time, as a reminder saved from its page does
            if (enabled) item.expireDateTime = null;
            ReminderService reminderService = holder.adapter.reminderService;
            if (reminderService != null) {
                reminderService.updateReminder(button.getContext(), item);
            }
        });
        if (swipeListener != holder.swipeState) {
            if (swipeListener != null) {
                swipeLayout.removeSwipeListener(swipeListener);
            }
            swipeListener = holder.swipeState;
            swipeLayout.addSwipeListener(swipeListener);
        }
    }
}
