/*
 * Shows the outcome of a pen scan: the model name, the model image and an error line, all taken
 * from an IPScanResultViewModel. setViewModel registers one shared callback on the model's three
 * observables, so a change to any of them calls invalidateAll. The data binding runtime then calls
 * executeBindings, which clears the dirty flag and pushes all three values into the views in one
 * pass. The continue button is only looked up; this class attaches no listener to it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.jaldalin.app.us.R;

/**
 * Data binding of layout fragment_insulin_pen_scan_result.
 */
public class FragmentInsulinPenScanResultBinding extends ViewDataBinding {
    public final LinearLayout rootView;
    public final ImageView insulinPenScanResultModelImage;
    public final TextView insulinPenScanResultModelName;
    public final TextView insulinPenScanResultError;
    public final Button continueScanButton;
    protected IPScanResultViewModel viewModel;
    private boolean dirty = true;
    /**
     * A single callback instance serves all three observables, which lets setViewModel remove
     * exactly the object it added to each one.
     */
    private final androidx.databinding.Observable.OnPropertyChangedCallback fieldChanged =
            new androidx.databinding.Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(androidx.databinding.Observable sender, int propertyId) {
                    invalidateAll();
                }
            };

    public FragmentInsulinPenScanResultBinding(DataBindingComponent bindingComponent, View root) {
        // No base-class local fields are registered, so updates arrive only through fieldChanged
        // and onFieldChange returns false.
        super(bindingComponent, root, 0);
        this.rootView = (LinearLayout) root;
        this.insulinPenScanResultModelImage = root.findViewById(R.id.insulinPenScanResult_modelImage);
        this.insulinPenScanResultModelName = root.findViewById(R.id.insulinPenScanResult_modelName);
        this.insulinPenScanResultError = root.findViewById(R.id.insulinPenScanResult_error);
        this.continueScanButton = root.findViewById(R.id.continueScanButton);
        invalidateAll();
    }

    public static FragmentInsulinPenScanResultBinding inflate(LayoutInflater inflater) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_insulin_pen_scan_result, null, false);
    }

    public static FragmentInsulinPenScanResultBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_insulin_pen_scan_result, parent, attachToParent);
    }

    public static FragmentInsulinPenScanResultBinding bind(View view) {
        return androidx.databinding.DataBindingUtil.bind(view);
    }

    public IPScanResultViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(IPScanResultViewModel viewModel) {
        // The old model's three registrations are removed before it is replaced, so its later
        // changes no longer rebind this layout.
        if (this.viewModel != null) {
            this.viewModel.getModelName().removeOnPropertyChangedCallback(fieldChanged);
            this.viewModel.getModelImage().removeOnPropertyChangedCallback(fieldChanged);
            this.viewModel.getShouldShowError().removeOnPropertyChangedCallback(fieldChanged);
        }
        this.viewModel = viewModel;
        // Each of the three add steps repeats the null check. With a null model nothing is
        // registered, and executeBindings skips every view update.
        if (viewModel != null) {
            viewModel.getModelName().addOnPropertyChangedCallback(fieldChanged);
        }
        if (viewModel != null) {
            viewModel.getModelImage().addOnPropertyChangedCallback(fieldChanged);
        }
        if (viewModel != null) {
            viewModel.getShouldShowError().addOnPropertyChangedCallback(fieldChanged);
        }
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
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
        if (viewModel != null) {
            insulinPenScanResultModelName.setText(viewModel.getModelName().get());
            // A null image leaves the previously shown drawable in place rather than clearing it.
            if (viewModel.getModelImage().get() != null) {
                insulinPenScanResultModelImage.setImageDrawable(viewModel.getModelImage().get());
            }
            // Only Boolean.TRUE shows the error. False and null both give GONE, so the line also
            // takes up no layout space.
            insulinPenScanResultError.setVisibility(Boolean.TRUE.equals(viewModel.getShouldShowError().get()) ? View.VISIBLE : View.GONE);
        }
    }
}
