/*
 * Holds the icon, title, message and date views of an event log row for other code to fill in; the
 * binding has no variables of its own. Its dirty flag only tracks the data-binding cycle:
 * invalidateAll sets it and asks for a rebind, and executeBindings clears it without touching a
 * view.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.jaldalin.app.us.R;

/**
 * A row of the event log: icon, title, message and date (data binding of layout row_event_log).
 */
public class RowEventLogBinding extends ViewDataBinding {
    public final LinearLayout rootView;
    public final ImageView icon;
    public final TextView title;
    public final TextView message;
    public final TextView date;

    /**
     * Starts true, so pending bindings are reported until the first executeBindings.
     */
    private boolean dirty = true;

    public RowEventLogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Throws ClassCastException if the layout's root is not a LinearLayout.
        this.rootView = (LinearLayout) root;
        this.icon = root.findViewById(R.id.icon);
        this.title = root.findViewById(R.id.title);
        this.message = root.findViewById(R.id.message);
        this.date = root.findViewById(R.id.date);
        invalidateAll();
    }


    public static RowEventLogBinding inflate(android.view.LayoutInflater inflater) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.row_event_log, null, false);
    }

    public static RowEventLogBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.row_event_log, parent, attachToParent);
    }

    public static RowEventLogBinding bind(View view) {
        return androidx.databinding.DataBindingUtil.bind(view);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // The layout declares no variables, so every id is rejected with false.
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
        // Only the flag is cleared; the views keep whatever the caller put in them.
        synchronized (this) {
            dirty = false;
        }

    }
}
