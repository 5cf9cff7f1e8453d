/*
 * Holds the row's root layout and its text view, each found by id once when the binding is built.
 * The binding declares no variables. Its only state is the dirty flag, guarded by the lock on
 * this, which invalidateAll sets and executeBindings clears.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.jaldalin.app.us.R;

/**
 * A time zone change row (data binding of layout timezone_change_item).
 */
public class TimezoneChangeItemBinding extends ViewDataBinding {
    public final LinearLayout rootView;
    public final TextView tzChangeText;

    private boolean dirty = true;

    public TimezoneChangeItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The layout's root must be a LinearLayout, or this cast throws.
        this.rootView = (LinearLayout) root;
        this.tzChangeText = root.findViewById(R.id.tz_change_text);
        // Marks the binding dirty and asks for a rebind, so a first binding pass is scheduled.
        invalidateAll();
    }


    public static TimezoneChangeItemBinding inflate(android.view.LayoutInflater inflater) {
        // Not attached to any parent; the caller adds the returned root view.
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.timezone_change_item, null, false);
    }

    public static TimezoneChangeItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.timezone_change_item, parent, attachToParent);
    }

    public static TimezoneChangeItemBinding bind(View view) {
        return androidx.databinding.DataBindingUtil.bind(view);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // The layout has no variables, so every id is refused.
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
            // Nothing is bound from variables, so a pass only clears the flag.
            dirty = false;
        }

    }
}
