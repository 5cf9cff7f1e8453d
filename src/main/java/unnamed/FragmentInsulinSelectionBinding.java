/*
 * Binds the insulin selection layout: a list and two next buttons, one grey and one blue. The
 * constructor wires each button's click into the current view model, which receives the clicked
 * View as the new value of its grey or blue click holder. setViewModel and invalidateAll mark the
 * binding dirty and request a rebind. executeBindings only clears that flag, so the model reaches
 * the views through the click listeners alone.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.jaldalin.app.us.R;

/**
 * The insulin page of the insulin pen screens (data binding of layout fragment_insulin_selection).
 */
public class FragmentInsulinSelectionBinding extends ViewDataBinding {
    public final LinearLayout rootView;
    public final RecyclerView insulinSelectionRecyclerView;
    public final Button insulinSelectionButtonNextGrey;
    public final Button insulinSelectionButtonNextBlue;
    public ContextAwareViewModel viewModel;
    private boolean dirty = true;

    public FragmentInsulinSelectionBinding(DataBindingComponent bindingComponent, View root) {
        // No observable fields are registered, so onFieldChange returns false for every change.
        super(bindingComponent, root, 0);
        this.rootView = (LinearLayout) root;
        this.insulinSelectionRecyclerView = root.findViewById(R.id.insulinSelection_recyclerView);
        this.insulinSelectionButtonNextGrey = root.findViewById(R.id.insulinSelection_button_nextGrey);
        this.insulinSelectionButtonNextBlue = root.findViewById(R.id.insulinSelection_button_nextBlue);
        // The buttons' clicks go to the view model (a page may set its own listener instead).
        this.insulinSelectionButtonNextBlue.setOnClickListener(v -> { if (viewModel != null) viewModel.getBlueButtonClicked().setValue(v); });
        // Like the blue button, this reads viewModel at click time: a model set after construction
        // still receives the View, and a click while no model is set is ignored.
        this.insulinSelectionButtonNextGrey.setOnClickListener(v -> { if (viewModel != null) viewModel.getGreyButtonClicked().setValue(v); });
        // Starts dirty so that the first pending-binding pass runs executeBindings once.
        invalidateAll();
    }

    public void setViewModel(ContextAwareViewModel viewModel) {
        this.viewModel = viewModel;
        // The dirty flag is read and written under the binding's own lock, which
        // hasPendingBindings and executeBindings also take, so a set here and a clear there do not
        // interleave.
        synchronized (this) {
            dirty = true;
        }
        notifyPropertyChanged(2);
        requestRebind();
    }

    public static FragmentInsulinSelectionBinding inflate(android.view.LayoutInflater inflater) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_insulin_selection, null, false);
    }

    public static FragmentInsulinSelectionBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_insulin_selection, parent, attachToParent);
    }

    public static FragmentInsulinSelectionBinding bind(View view) {
        return androidx.databinding.DataBindingUtil.bind(view);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (2 == variableId) {
            setViewModel((ContextAwareViewModel) value);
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
        // Clearing the flag is the whole binding pass; nothing here reads the view model.
        synchronized (this) {
            dirty = false;
        }

    }
}
