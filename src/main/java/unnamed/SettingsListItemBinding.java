/*
 * Binds a SettingsRow to a settings list row in the way of generated data binding. setRow or
 * setVariable stores the row, marks the binding dirty and asks for a rebind. executeBindings later
 * copies the title, summary and click into the views. The dirty flag is read and written only
 * under the binding's own lock.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.jaldalin.app.us.R;

/**
 * A row of the settings list (data binding of layout settings_list_item).
 */
public class SettingsListItemBinding extends ViewDataBinding {
    public final LinearLayout rootView;
    public final TextView settingsTitle;
    public final TextView settingsSummary;
    protected SettingsRow row;
    /**
     * Starts true so the first rebind copies the row. invalidateAll and setRow set it, only
     * executeBindings clears it, and hasPendingBindings reports it.
     */
    private boolean dirty = true;

    public SettingsListItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.rootView = (LinearLayout) root;
        this.settingsTitle = root.findViewById(R.id.settings_title);
        this.settingsSummary = root.findViewById(R.id.settings_summary);
        invalidateAll();
    }

    public SettingsRow getRow() {
        return row;
    }

    public void setRow(SettingsRow row) {
        this.row = row;
        synchronized (this) {
            dirty = true;
        }
        // Id 5 is the same id that setVariable accepts for the row. Observers of that id are told
        // before the views are rebound.
        notifyPropertyChanged(5);
        requestRebind();
    }

    public static SettingsListItemBinding inflate(android.view.LayoutInflater inflater) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.settings_list_item, null, false);
    }

    public static SettingsListItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.settings_list_item, parent, attachToParent);
    }

    public static SettingsListItemBinding bind(View view) {
        return androidx.databinding.DataBindingUtil.bind(view);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Only id 5 is accepted, and any other id returns false. The value is cast to SettingsRow,
        // so a value of another type throws ClassCastException.
        if (5 == variableId) {
            setRow((SettingsRow) value);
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
        // The flag is cleared before the row is read, so a setRow that arrives during binding sets
        // it again and a further rebind follows.
        synchronized (this) {
            dirty = false;
        }
        SettingsRow row = this.row;
        // With no row set, the views keep whatever text and listener they already had.
        if (row != null) {
            settingsTitle.setText(row.getTitle());
            settingsSummary.setText(row.getSummary());
            // A null summary hides its view with GONE, so it takes no space. An empty string still
            // leaves the view visible.
            settingsSummary.setVisibility(row.getSummary() == null ? View.GONE : View.VISIBLE);
            // The onClick function is fetched now, so a row with a different click needs a new
            // bind before taps reach it.
            rootView.setOnClickListener(row.getOnClick()::invoke);
        }
    }
}
