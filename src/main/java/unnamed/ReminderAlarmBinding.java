/*
 * Holds the views of one alarm row and the two bound values, the alarm and its view holder. The
 * views are final and set once by the constructor, while alarm and viewHolder are protected so the
 * concrete binding can replace them in setVariable and read them in executeBindings.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.daimajia.swipe.SwipeLayout;
import com.torvodor.app.database.AlarmEntity;
import com.torvodor.app.ui.reminders.ReminderListAdapter;

/**
 * An alarm row of the reminder list (data binding of layout reminder_list_alarm): variable 20 is
 * the alarm, 6 the view holder.
 */
public abstract class ReminderAlarmBinding extends ViewDataBinding {
    public final SwipeLayout swipeLayout;
    public final View clickArea;
    public final TextView labelView;
    public final TextView timeView;
    public final SwitchCompat enableSwitch;
    /**
     * Null until setVariable supplies it, so bindings must cope with a missing alarm.
     */
    protected AlarmEntity alarm;
    protected ReminderListAdapter.AlarmViewHolder viewHolder;

    protected ReminderAlarmBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, SwipeLayout swipeLayout,
                                   View clickArea, TextView labelView, TextView timeView, SwitchCompat enableSwitch) {
        super(bindingComponent, root, localFieldCount);
        this.swipeLayout = swipeLayout;
        this.clickArea = clickArea;
        this.labelView = labelView;
        this.timeView = timeView;
        this.enableSwitch = enableSwitch;
    }
}
