/*
 * Holds the color settings layout's progress bar, recycler view and grey and blue next buttons,
 * plus an IPSelectionViewModel set through setViewModel. The constructor, setViewModel and
 * invalidateAll all set the shared dirty flag and request a rebind. executeBindings, run later by
 * the data binding runtime, only clears that flag and reads neither the model nor the views, so
 * callers work through the public view fields.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.jaldalin.app.us.R;

/**
 * Data binding of layout fragment_insulin_pen_settings_color.
 */
public class FragmentInsulinPenSettingsColorBinding extends ViewDataBinding {
    public final LinearLayout rootView;
    public final ProgressBar insulinPenSettingsColorProgressBar;
    public final RecyclerView insulinPenSettingsColorRecyclerView;
    public final Button insulinPenSettingsColorButtonNextGrey;
    public final Button insulinPenSettingsColorButtonNextBlue;
    /**
     * Stored only for getViewModel; nothing here registers a callback on it, so changes inside the
     * model do not trigger a rebind.
     */
    protected com.torvodor.app.ui.insulinpens.selection.pen.IPSelectionViewModel viewModel;
    private boolean dirty = true;

    public FragmentInsulinPenSettingsColorBinding(DataBindingComponent bindingComponent, View root) {
        // No base-class local fields are registered, which matches onFieldChange always returning
        // false.
        super(bindingComponent, root, 0);
        this.rootView = (LinearLayout) root;
        this.insulinPenSettingsColorProgressBar = root.findViewById(R.id.insulinPenSettingsColor_progressBar);
        // These lookups are not checked: a missing id leaves the matching field null.
        this.insulinPenSettingsColorRecyclerView = root.findViewById(R.id.insulinPenSettingsColor_recyclerView);
        this.insulinPenSettingsColorButtonNextGrey = root.findViewById(R.id.insulinPenSettingsColor_button_next_grey);
        this.insulinPenSettingsColorButtonNextBlue = root.findViewById(R.id.insulinPenSettingsColor_button_next_blue);
        invalidateAll();
    }

    public static FragmentInsulinPenSettingsColorBinding inflate(LayoutInflater inflater) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_insulin_pen_settings_color, null, false);
    }

    public static FragmentInsulinPenSettingsColorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_insulin_pen_settings_color, parent, attachToParent);
    }

    public static FragmentInsulinPenSettingsColorBinding bind(View view) {
        return androidx.databinding.DataBindingUtil.bind(view);
    }

    public com.torvodor.app.ui.insulinpens.selection.pen.IPSelectionViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(com.torvodor.app.ui.insulinpens.selection.pen.IPSelectionViewModel viewModel) {
        this.viewModel = viewModel;
        // The flag is written under the binding's monitor, the same lock that hasPendingBindings
        // and executeBindings take, so a read on another thread sees the update.
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Always false; setViewModel is the only way to supply the model.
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
