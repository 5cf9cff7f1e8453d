package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * A section header of the reminder list (data binding of layout reminder_list_header): variable 20
 * is the header item, 6 the view holder.
 */
public abstract class ReminderHeaderBinding extends ViewDataBinding {
    public final TextView headerTitle;
    protected Object item;
    protected Object viewHolder;

    protected ReminderHeaderBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, TextView headerTitle) {
        super(bindingComponent, root, localFieldCount);
        this.headerTitle = headerTitle;
    }
}
