/*
 * Data binding for a brand selection card. It holds the card's radio button and name text, and
 * shows the brand's text in the name when bindings run. Setting the brand sets the dirty flag and
 * requests a rebind; executeBindings clears the flag before writing the view. hasPendingBindings
 * therefore reports true from construction, and after any change, until the next bind. The radio
 * button is exposed but never written here.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.cardview.widget.CardView;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.jaldalin.app.us.R;

/**
 * Data binding of layout list_item_insulin_brand_selection.
 */
public class ListItemInsulinBrandSelectionBinding extends ViewDataBinding {
    public final CardView rootView;
    public final RadioButton itemInsulinSelectionRadio;
    public final TextView itemInsulinBrandSelectionName;
    protected com.torvodor.app.insulinpens.models.InsulinBrand insulinBrand;
    /**
     * Starts true so a new binding reports pending work before its first bind. It is read and
     * written only inside this binding's monitor.
     */
    private boolean dirty = true;

    public ListItemInsulinBrandSelectionBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.rootView = (CardView) root;
        this.itemInsulinSelectionRadio = root.findViewById(R.id.item_insulinSelection_radio);
        this.itemInsulinBrandSelectionName = root.findViewById(R.id.item_insulinBrandSelection_name);
        // Flags the binding dirty so the first bind writes whatever brand has been set by then.
        invalidateAll();
    }

    public static ListItemInsulinBrandSelectionBinding inflate(LayoutInflater inflater) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.list_item_insulin_brand_selection, null, false);
    }

    public static ListItemInsulinBrandSelectionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.list_item_insulin_brand_selection, parent, attachToParent);
    }

    public static ListItemInsulinBrandSelectionBinding bind(View view) {
        return androidx.databinding.DataBindingUtil.bind(view);
    }

    public com.torvodor.app.insulinpens.models.InsulinBrand getInsulinBrand() {
        return insulinBrand;
    }

    public void setInsulinBrand(com.torvodor.app.insulinpens.models.InsulinBrand insulinBrand) {
        this.insulinBrand = insulinBrand;
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // No variable id is handled, so generic setVariable calls return false. The brand can only
        // be supplied through setInsulinBrand.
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
        // A null brand leaves the name text untouched. A reused view therefore keeps the text of
        // the brand it showed before.
        if (insulinBrand != null) {
            itemInsulinBrandSelectionName.setText(insulinBrand.getText());
        }
    }
}
