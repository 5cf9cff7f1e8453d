/*
 * Shows the model name from an IPScanViewModel in the pen scan layout and keeps it current.
 * setViewModel hooks a property-changed callback onto the model's modelName observable. Any change
 * to it calls invalidateAll, which sets the dirty flag and asks the data binding runtime to
 * rebind. The later executeBindings clears the flag and copies the name into its TextView. The
 * dirty flag is shared by every setter, hasPendingBindings and executeBindings, and it is only
 * touched under the binding's monitor.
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

/**
 * Data binding of layout fragment_insulin_pen_scan.
 */
public class FragmentInsulinPenScanBinding extends ViewDataBinding {
    public final LinearLayout rootView;
    public final TextView insulinPenScanModelName;
    public final TextView insulinPenScanMessage;
    protected IPScanViewModel viewModel;
    /**
     * Starts true so the first binding pass always runs; true means the views may be out of date
     * with the model.
     */
    private boolean dirty = true;
    private final androidx.databinding.Observable.OnPropertyChangedCallback fieldChanged =
            new androidx.databinding.Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(androidx.databinding.Observable sender, int propertyId) {
                    invalidateAll();
                }
            };

    public FragmentInsulinPenScanBinding(DataBindingComponent bindingComponent, View root) {
        // Zero local observable fields are registered with the base class, so change tracking goes
        // through fieldChanged and onFieldChange always returns false.
        super(bindingComponent, root, 0);
        this.rootView = (LinearLayout) root;
        this.insulinPenScanModelName = root.findViewById(R.id.insulinPenScan_modelName);
        this.insulinPenScanMessage = root.findViewById(R.id.insulinPenScan_message);
        invalidateAll();
    }

    public static FragmentInsulinPenScanBinding inflate(LayoutInflater inflater) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_insulin_pen_scan, null, false);
    }

    public static FragmentInsulinPenScanBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_insulin_pen_scan, parent, attachToParent);
    }

    public static FragmentInsulinPenScanBinding bind(View view) {
        return androidx.databinding.DataBindingUtil.bind(view);
    }

    public IPScanViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(IPScanViewModel viewModel) {
        // Detaching from the old model first stops its later name changes from rebinding this
        // view. A null argument just leaves the binding without a model.
        if (this.viewModel != null) {
            this.viewModel.getModelName().removeOnPropertyChangedCallback(fieldChanged);
        }
        this.viewModel = viewModel;
        if (viewModel != null) {
            viewModel.getModelName().addOnPropertyChangedCallback(fieldChanged);
        }
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Always false: the id-based setter assigns nothing here, so the model has to be supplied
        // through setViewModel.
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
        // With no model the text view keeps whatever text it already had. The message view is
        // never written by this method.
        if (viewModel != null) {
            insulinPenScanModelName.setText(viewModel.getModelName().get());
        }
    }
}
