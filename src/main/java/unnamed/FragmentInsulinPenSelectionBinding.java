/*
 * Holds the pen selection layout's progress bar, recycler view and two next buttons, plus an
 * IPSelectionViewModel. The model can be set directly or through setVariable with id 2. Setting it
 * marks the binding dirty, raises a property change for that same id and requests a rebind.
 * executeBindings then only clears the dirty flag and copies nothing into the views, so callers
 * drive the page through the public view fields.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.jaldalin.app.us.R;

/**
 * The pen page of the insulin pen wizard (data binding of layout fragment_insulin_pen_selection).
 */
public class FragmentInsulinPenSelectionBinding extends ViewDataBinding {
    public final LinearLayout rootView;
    public final ProgressBar novoInsulinPenSelectionProgressBar;
    public final RecyclerView insulinPenSelectionRecyclerView;
    public final Button insulinPenSelectionButtonNextGrey;
    public final Button insulinPenSelectionButtonNextBlue;
    /**
     * Public and directly assignable, but assigning it that way skips the dirty flag, the
     * notification and the rebind request that setViewModel performs.
     */
    public com.torvodor.app.ui.insulinpens.selection.pen.IPSelectionViewModel viewModel;
    private boolean dirty = true;

    public FragmentInsulinPenSelectionBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.rootView = (LinearLayout) root;
        this.novoInsulinPenSelectionProgressBar = root.findViewById(R.id.novo_insulinPenSelection_progressBar);
        this.insulinPenSelectionRecyclerView = root.findViewById(R.id.insulinPenSelection_recyclerView);
        this.insulinPenSelectionButtonNextGrey = root.findViewById(R.id.insulinPenSelection_button_nextGrey);
        this.insulinPenSelectionButtonNextBlue = root.findViewById(R.id.insulinPenSelection_button_nextBlue);
        invalidateAll();
    }

    public void setViewModel(com.torvodor.app.ui.insulinpens.selection.pen.IPSelectionViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirty = true;
        }
        // Notifies listeners registered on this binding as an observable, using the same id that
        // setVariable matches.
        notifyPropertyChanged(2);
        requestRebind();
    }

    public static FragmentInsulinPenSelectionBinding inflate(android.view.LayoutInflater inflater) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_insulin_pen_selection, null, false);
    }

    public static FragmentInsulinPenSelectionBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_insulin_pen_selection, parent, attachToParent);
    }

    public static FragmentInsulinPenSelectionBinding bind(View view) {
        return androidx.databinding.DataBindingUtil.bind(view);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Only id 2 is accepted, and the cast throws ClassCastException if value is of another
        // type. Any other id returns false, which tells the caller nothing was set.
        if (2 == variableId) {
            setViewModel((com.torvodor.app.ui.insulinpens.selection.pen.IPSelectionViewModel) value);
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
        // Clears the flag that hasPendingBindings reports; the views are not touched.
        synchronized (this) {
            dirty = false;
        }

    }
}
