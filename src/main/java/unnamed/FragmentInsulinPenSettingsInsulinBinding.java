/*
 * Holds the insulin settings layout's views: a progress bar, three expandable groups
 * (rapid-acting, long-acting and other) and a save and a cancel button. Each group has an expander
 * container, an arrow image and its own recycler view. The constructor finds all twelve views by
 * id and marks the binding dirty. There are no bindable variables and executeBindings only clears
 * the flag, so callers make every update to these views through the public fields.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.jaldalin.app.us.R;

/**
 * Data binding of layout fragment_insulin_pen_settings_insulin.
 */
public class FragmentInsulinPenSettingsInsulinBinding extends ViewDataBinding {
    public final LinearLayout rootView;
    public final ProgressBar progressBar;
    /**
     * Fields come in triples per group: the expander container, the arrow image and that group's
     * recycler view.
     */
    public final LinearLayout expandableViewRapidActing;
    /**
     * Typed as ImageView, although it is found under the group's expand-button id.
     */
    public final ImageView arrowRapidActing;
    public final RecyclerView recyclerViewRapidActing;
    public final LinearLayout expandableViewLongActing;
    public final ImageView arrowLongActing;
    public final RecyclerView recyclerViewLongActing;
    public final LinearLayout expandableViewOther;
    public final ImageView arrowOther;
    public final RecyclerView recyclerViewOther;
    /**
     * primaryButton is the view with the save id and secondaryButton the view with the cancel id.
     */
    public final Button primaryButton;
    public final Button secondaryButton;
    private boolean dirty = true;

    public FragmentInsulinPenSettingsInsulinBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.rootView = (LinearLayout) root;
        // No null checks follow these lookups, so a layout missing an id yields a null field
        // rather than an exception.
        this.progressBar = root.findViewById(R.id.insulinPenSettingsInsulin_progressBar);
        this.expandableViewRapidActing = root.findViewById(R.id.insulinPenSettingsInsulin_expander_rapidActing);
        this.arrowRapidActing = root.findViewById(R.id.insulinPenSettingsInsulin_button_expand_rapidActing);
        this.recyclerViewRapidActing = root.findViewById(R.id.insulinPenSettingsInsulin_recyclerView_rapidActing);
        this.expandableViewLongActing = root.findViewById(R.id.insulinPenSettingsInsulin_expander_longActing);
        this.arrowLongActing = root.findViewById(R.id.insulinPenSettingsInsulin_button_expand_longActing);
        this.recyclerViewLongActing = root.findViewById(R.id.insulinPenSettingsInsulin_recyclerView_longActing);
        this.expandableViewOther = root.findViewById(R.id.insulinPenSettingsInsulin_expander_other);
        this.arrowOther = root.findViewById(R.id.insulinPenSettingsInsulin_button_expand_other);
        this.recyclerViewOther = root.findViewById(R.id.insulinPenSettingsInsulin_recyclerView_other);
        this.primaryButton = root.findViewById(R.id.insulinPenSettingsInsulin_button_save);
        this.secondaryButton = root.findViewById(R.id.insulinPenSettingsInsulin_button_cancel);
        invalidateAll();
    }

    public static FragmentInsulinPenSettingsInsulinBinding inflate(LayoutInflater inflater) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_insulin_pen_settings_insulin, null, false);
    }

    public static FragmentInsulinPenSettingsInsulinBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_insulin_pen_settings_insulin, parent, attachToParent);
    }

    public static FragmentInsulinPenSettingsInsulinBinding bind(View view) {
        return androidx.databinding.DataBindingUtil.bind(view);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Always false, because this class accepts no variables by id.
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
        // Clearing the flag makes hasPendingBindings report false until invalidateAll runs again.
        synchronized (this) {
            dirty = false;
        }
    }
}
