/*
 * Binds one AlarmMenuItem to the four text views of an alarm settings row. setItem, or setVariable
 * with id 4, stores the item, marks the binding dirty and asks for a rebind. executeBindings then
 * clears the flag and copies the item's title, status, threshold and type name into the views. The
 * dirty flag is read and written only while holding the binding's own monitor.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.jaldalin.app.us.R;

/**
 * A row of the alarm settings list (data binding of layout row_alarm_settings_list_item).
 */
public class RowAlarmSettingsListItemBinding extends ViewDataBinding {
    public final LinearLayout rootView;
    public final TextView alarmItemTitle;
    public final TextView alarmItemStatus;
    public final TextView alarmItemThreshold;
    public final TextView alarmItemTone;
    protected AlarmMenuItem item;
    /**
     * Starts true, so a new binding reports pending work until its first executeBindings runs.
     */
    private boolean dirty = true;

    public RowAlarmSettingsListItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Throws ClassCastException if the layout's root is not a LinearLayout.
        this.rootView = (LinearLayout) root;
        this.alarmItemTitle = root.findViewById(R.id.alarm_item_title);
        this.alarmItemStatus = root.findViewById(R.id.alarm_item_status);
        this.alarmItemThreshold = root.findViewById(R.id.alarm_item_threshold);
        this.alarmItemTone = root.findViewById(R.id.alarm_item_tone);
        invalidateAll();
    }

    public AlarmMenuItem getItem() {
        return item;
    }

    public void setItem(AlarmMenuItem item) {
        this.item = item;
        synchronized (this) {
            dirty = true;
        }
        notifyPropertyChanged(4);
        requestRebind();
    }

    public static RowAlarmSettingsListItemBinding inflate(android.view.LayoutInflater inflater) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.row_alarm_settings_list_item, null, false);
    }

    public static RowAlarmSettingsListItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.row_alarm_settings_list_item, parent, attachToParent);
    }

    public static RowAlarmSettingsListItemBinding bind(View view) {
        return androidx.databinding.DataBindingUtil.bind(view);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Only id 4 sets the item, and the value is cast to AlarmMenuItem, so a value of another
        // type throws. Every other id returns false to say it was not handled.
        if (4 == variableId) {
            setItem((AlarmMenuItem) value);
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
            // The flag is cleared before the item is read, so a setItem that arrives during the
            // copy marks the binding dirty again and is not lost.
            dirty = false;
        }
        AlarmMenuItem row = item;
        // With a null item nothing is written, and the views keep their earlier contents.
        if (row != null) {
            alarmItemTitle.setText(row.title);
            alarmItemStatus.setText(row.statusText);
            alarmItemThreshold.setText(row.thresholdText);
            // A null threshold text hides the view (GONE, so it takes no space). Any non-null text
            // shows it, even an empty one.
            alarmItemThreshold.setVisibility(row.thresholdText == null ? View.GONE : View.VISIBLE);
            alarmItemTone.setText(row.typeName);
        }
    }
}
