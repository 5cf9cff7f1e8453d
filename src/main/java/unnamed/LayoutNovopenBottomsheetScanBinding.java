/*
 * A data binding for the bottom sheet layout that has no variables. It keeps the title and list
 * views found by id, and a dirty flag. invalidateAll sets the flag and asks for a rebind;
 * executeBindings clears it again, since there is nothing to bind.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.jaldalin.app.us.R;

/**
 * The bottom sheet after an insulin pen scan: its title and the list of scan items (data binding of layout layout_novopen_bottomsheet_scan).
 */
public class LayoutNovopenBottomsheetScanBinding extends ViewDataBinding {
    public final LinearLayout rootView;
    public final TextView bottomSheetTitle;
    public final RecyclerView bottomSheetList;

    private boolean dirty = true;

    public LayoutNovopenBottomsheetScanBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observed fields, which is why onFieldChange never reports a change.
        super(bindingComponent, root, 0);
        // The layout's root must be a LinearLayout; any other root throws ClassCastException here.
        this.rootView = (LinearLayout) root;
        this.bottomSheetTitle = root.findViewById(R.id.bottomSheetTitle);
        this.bottomSheetList = root.findViewById(R.id.bottomSheetList);
        // Marks the binding dirty from the start, so the first rebind runs executeBindings and
        // hasPendingBindings turns false.
        invalidateAll();
    }


    public static LayoutNovopenBottomsheetScanBinding inflate(android.view.LayoutInflater inflater) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.layout_novopen_bottomsheet_scan, null, false);
    }

    public static LayoutNovopenBottomsheetScanBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.layout_novopen_bottomsheet_scan, parent, attachToParent);
    }

    public static LayoutNovopenBottomsheetScanBinding bind(View view) {
        return androidx.databinding.DataBindingUtil.bind(view);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // No variable ids exist in this layout, so every setVariable call is declined.
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        // The flag is read and written under the same lock, because bindings may be requested from
        // other threads than the one executing them.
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
            // Only the flag is cleared; the layout has no expressions to evaluate.
            dirty = false;
        }

    }
}
