/*
 * Holds the color list and the grey and blue next buttons of the pen color selection page, plus a
 * view model reference. It tracks pending bindings with a dirty flag locked on the binding. Both
 * setViewModel and invalidateAll raise the flag and request a rebind, and executeBindings lowers
 * it without touching any view. The view model is reachable only through its setter, because
 * setVariable accepts no id.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.jaldalin.app.us.R;

/**
 * Data binding of layout fragment_insulin_pen_color_selection.
 */
public class FragmentInsulinPenColorSelectionBinding extends ViewDataBinding {
    public final LinearLayout rootView;
    public final RecyclerView insulinPenColorSelectionRecyclerView;
    public final Button insulinPenColorSelectionButtonNextGrey;
    public final Button insulinPenColorSelectionButtonNextBlue;
    protected IpColorSelectionViewModel viewModel;
    private boolean dirty = true;

    public FragmentInsulinPenColorSelectionBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The layout root must be a LinearLayout, or this cast throws ClassCastException.
        this.rootView = (LinearLayout) root;
        this.insulinPenColorSelectionRecyclerView = root.findViewById(R.id.insulinPenColorSelection_recyclerView);
        this.insulinPenColorSelectionButtonNextGrey = root.findViewById(R.id.insulinPenColorSelection_button_next_grey);
        this.insulinPenColorSelectionButtonNextBlue = root.findViewById(R.id.insulinPenColorSelection_button_next_blue);
        // Begins dirty with a rebind requested before any view model is set, so getViewModel
        // returns null until setViewModel runs.
        invalidateAll();
    }

    public static FragmentInsulinPenColorSelectionBinding inflate(LayoutInflater inflater) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_insulin_pen_color_selection, null, false);
    }

    public static FragmentInsulinPenColorSelectionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_insulin_pen_color_selection, parent, attachToParent);
    }

    public static FragmentInsulinPenColorSelectionBinding bind(View view) {
        return androidx.databinding.DataBindingUtil.bind(view);
    }

    public IpColorSelectionViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(IpColorSelectionViewModel viewModel) {
        // The reference is stored before the flag is raised, so a rebind requested here already
        // sees the new model.
        this.viewModel = viewModel;
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Returns false for every id, so a generic setVariable call cannot set the view model.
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
            // Lowering the flag is all a rebind does; the view model is not read here.
            dirty = false;
        }
    }
}
