/*
 * Holds the one text view of a time zone change row and binds nothing itself. It accepts no
 * variables and observes no fields, hasPendingBindings is always false, and executeBindings does
 * nothing. invalidateAll requests no rebind, so the row's text must be set directly on
 * tzChangeText by its view holder.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.jaldalin.app.us.R;

/**
 * A time zone change row of the logbook (data binding of layout logbook_tzchange_item).
 */
public class LogbookTzchangeItemBinding extends ViewDataBinding {
    public final TextView tzChangeText;

    public LogbookTzchangeItemBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 means the binding observes no fields.
        super(bindingComponent, root, 0);
        this.tzChangeText = root.findViewById(R.id.tz_change_text);
    }

    public static LogbookTzchangeItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.logbook_tzchange_item, parent, attachToParent);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
