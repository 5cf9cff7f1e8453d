/*
 * Shows the title of a reminder list section. setVariable stores the header item or view holder
 * and marks the binding dirty; executeBindings clears the flag and picks the title from the item.
 * The flag is read and written under the binding's own lock.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.jaldalin.app.us.R;
import com.torvodor.app.ui.reminders.ReminderListAdapter;

/**
 * The binding made for layout reminder_list_header: shows the section's title.
 */
public class ReminderListHeaderBinding extends ReminderHeaderBinding {
    /**
     * True from construction, so the first executeBindings runs even before any variable is set.
     */
    private boolean dirty = true;

    public ReminderListHeaderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, (TextView) root.findViewById(R.id.headerTitle));
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (20 == variableId) {
            this.item = value;
        } else if (6 == variableId) {
            this.viewHolder = value;
        } else {
            // Unknown variable ids return false and leave the stored values and dirty flag
            // untouched.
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
        // Compared by identity with the two ReminderHeader constants; any other item, including
        // null, clears the title.
        if (item == ReminderListAdapter.ReminderHeader.TIMERS) {
            headerTitle.setText(R.string.timers);
        } else if (item == ReminderListAdapter.ReminderHeader.ALARMS) {
            headerTitle.setText(R.string.alarms);
        } else {
            headerTitle.setText(null);
        }
    }
}
