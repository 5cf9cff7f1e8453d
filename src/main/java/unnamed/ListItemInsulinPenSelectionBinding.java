/*
 * Data binding for a pen model card. It shows the pen's name and, when the pen is a PenInfo, a
 * logo loaded with the view's context. The pen arrives through setPen or through setVariable with
 * id 1. Either way the binding is flagged dirty, property 1 is notified and a rebind is requested.
 * executeBindings clears the flag and writes the views only when a pen is set.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.jaldalin.app.us.R;

/**
 * A pen model card of the pen page (data binding of layout list_item_insulin_pen_selection).
 */
public class ListItemInsulinPenSelectionBinding extends ViewDataBinding {
    public final CardView rootView;
    public final RadioButton itemInsulinPenSelectionRadio;
    public final ImageView itemInsulinPenSelectionImage;
    public final TextView itemInsulinPenSelectionName;
    /**
     * Public and mutable. Assigning it directly skips the dirty flag and the rebind request that
     * setPen performs, so the views change only at some later bind.
     */
    public com.torvodor.app.insulinpens.models.Pen pen;
    private boolean dirty = true;

    public ListItemInsulinPenSelectionBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.rootView = (CardView) root;
        this.itemInsulinPenSelectionRadio = root.findViewById(R.id.item_insulinPenSelection_radio);
        this.itemInsulinPenSelectionImage = root.findViewById(R.id.item_insulinPenSelection_image);
        this.itemInsulinPenSelectionName = root.findViewById(R.id.item_insulinPenSelection_name);
        invalidateAll();
    }

    public void setPen(com.torvodor.app.insulinpens.models.Pen pen) {
        this.pen = pen;
        synchronized (this) {
            dirty = true;
        }
        // Notifies this binding's property observers under id 1, the same id setVariable accepts
        // for the pen.
        notifyPropertyChanged(1);
        requestRebind();
    }

    public static ListItemInsulinPenSelectionBinding inflate(android.view.LayoutInflater inflater) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.list_item_insulin_pen_selection, null, false);
    }

    public static ListItemInsulinPenSelectionBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.list_item_insulin_pen_selection, parent, attachToParent);
    }

    public static ListItemInsulinPenSelectionBinding bind(View view) {
        return androidx.databinding.DataBindingUtil.bind(view);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Only id 1 is accepted; any other id returns false. A value that is neither null nor a
        // Pen throws ClassCastException at the cast.
        if (1 == variableId) {
            setPen((com.torvodor.app.insulinpens.models.Pen) value);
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
        if (pen != null) {
            itemInsulinPenSelectionName.setText(pen.getName());
            // A pen that is not a PenInfo only updates the name. The image keeps whatever drawable
            // the view already had.
            if (pen instanceof com.torvodor.app.insulinpens.models.PenInfo) {
                itemInsulinPenSelectionImage.setImageDrawable(((com.torvodor.app.insulinpens.models.PenInfo) pen).loadLogo(rootView.getContext()));
            }
        }
    }
}
