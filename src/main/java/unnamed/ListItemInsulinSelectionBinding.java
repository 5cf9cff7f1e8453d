/*
 * Data binding for an insulin type card that shows the type's localized name, falling back to its
 * plain name. setInsulinType, called directly or through setVariable with id 3, stores the type,
 * sets the dirty flag, notifies property 3 and requests a rebind. executeBindings clears the flag
 * and writes the name only when a type is set. The radio button is exposed but never touched here.
 */
package unnamed;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.jaldalin.app.us.R;

/**
 * An insulin type card of the insulin page (data binding of layout list_item_insulin_selection).
 */
public class ListItemInsulinSelectionBinding extends ViewDataBinding {
    public final CardView rootView;
    public final RadioButton itemInsulinSelectionRadio;
    public final TextView itemInsulinSelectionName;
    /**
     * Public. Writing it directly bypasses the dirty flag and the rebind request that
     * setInsulinType performs.
     */
    public com.torvodor.app.insulinpens.models.InsulinType insulinType;
    private boolean dirty = true;

    public ListItemInsulinSelectionBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.rootView = (CardView) root;
        this.itemInsulinSelectionRadio = root.findViewById(R.id.item_insulinSelection_radio);
        this.itemInsulinSelectionName = root.findViewById(R.id.item_insulinSelection_name);
        invalidateAll();
    }

    public void setInsulinType(com.torvodor.app.insulinpens.models.InsulinType insulinType) {
        this.insulinType = insulinType;
        synchronized (this) {
            dirty = true;
        }
        // Property id 3 is the same id setVariable maps to the insulin type.
        notifyPropertyChanged(3);
        requestRebind();
    }

    public static ListItemInsulinSelectionBinding inflate(android.view.LayoutInflater inflater) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.list_item_insulin_selection, null, false);
    }

    public static ListItemInsulinSelectionBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.list_item_insulin_selection, parent, attachToParent);
    }

    public static ListItemInsulinSelectionBinding bind(View view) {
        return androidx.databinding.DataBindingUtil.bind(view);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Only id 3 is accepted; other ids return false, and a value of any other non-null type
        // throws ClassCastException at the cast.
        if (3 == variableId) {
            setInsulinType((com.torvodor.app.insulinpens.models.InsulinType) value);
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
        synchronized (this) {
            dirty = false;
        }
        // A null type leaves the name view with whatever text it already had.
        if (insulinType != null) {
            String name = insulinType.getLocalizedName(rootView.getContext());
            // Example: when the localized name for this context is null, getName() is shown
            // instead. A non-null localized name, even an empty one, is always shown.
            itemInsulinSelectionName.setText(name != null ? name : insulinType.getName());
        }
    }
}
