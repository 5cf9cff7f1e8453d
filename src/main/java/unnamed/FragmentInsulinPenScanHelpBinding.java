/*
 * Holds the scan help layout's root and message view, plus a reference to an IPScanHelpFragment.
 * No value is copied into the views: executeBindings only clears the dirty flag that the
 * constructor and invalidateAll set. The work this binding does is the view lookup at
 * construction.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.jaldalin.app.us.R;
import com.torvodor.app.ui.insulinpens.penlist.settings.IPScanHelpFragment;

/**
 * The pen scan help page (data binding of layout fragment_insulin_pen_scan_help).
 */
public class FragmentInsulinPenScanHelpBinding extends ViewDataBinding {
    public final LinearLayout rootView;
    public final TextView novoInsulinPenScanMessage;
    /**
     * Stored for callers through getFragment; nothing in this binding reads it.
     */
    private IPScanHelpFragment fragment;
    private boolean dirty = true;

    public FragmentInsulinPenScanHelpBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.rootView = (LinearLayout) root;
        // The result of findViewById is not checked, so this field is null if the layout lacks
        // that id.
        this.novoInsulinPenScanMessage = root.findViewById(R.id.novo_insulinPenScan_message);
        invalidateAll();
    }

    public static FragmentInsulinPenScanHelpBinding inflate(LayoutInflater inflater) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_insulin_pen_scan_help, null, false);
    }

    public static FragmentInsulinPenScanHelpBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_insulin_pen_scan_help, parent, attachToParent);
    }

    public IPScanHelpFragment getFragment() {
        return fragment;
    }

    public void setFragment(IPScanHelpFragment fragment) {
        // Only stores the value: unlike the setters in the other data bindings here, it neither
        // marks the binding dirty nor requests a rebind.
        this.fragment = fragment;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Always false, so the fragment can only be supplied through setFragment.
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
            dirty = false;
        }
    }
}
