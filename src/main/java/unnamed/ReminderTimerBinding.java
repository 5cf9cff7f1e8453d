/*
 * Holds the swipe layout and on/off switch of one timer row together with the bound timer and view
 * holder. The views are fixed by the constructor; the concrete binding sets the two values and
 * applies them.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.daimajia.swipe.SwipeLayout;
import com.torvodor.app.database.TimerEntity;
import com.torvodor.app.ui.reminders.ReminderListAdapter;

/**
 * A timer row of the reminder list (data binding of layout reminder_list_timer): variable 20 is
 * the timer, 6 the view holder.
 */
public abstract class ReminderTimerBinding extends ViewDataBinding {
    public final SwipeLayout swipeLayout;
    public final SwitchCompat enableSwitch;
    protected TimerEntity timer;
    /**
     * The timer row's view holder, kept under this name rather than viewHolder as in the alarm
     * row.
     */
    protected ReminderListAdapter.TimerViewHolder viewState;

    protected ReminderTimerBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, SwipeLayout swipeLayout,
                                   SwitchCompat enableSwitch) {
        super(bindingComponent, root, localFieldCount);
        this.swipeLayout = swipeLayout;
        this.enableSwitch = enableSwitch;
    }
}
