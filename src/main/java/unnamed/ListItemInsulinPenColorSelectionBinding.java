/*
 * Data binding for a pen color card that shows the color's name and a pen picture chosen by color
 * name and pen model. setPenColor and setPenModel each set the dirty flag and request a rebind.
 * executeBindings clears the flag and, only when a color is set, writes the name and loads the
 * image through PenColor.Companion.getPenDrawable using the view's context. The radio button is
 * exposed but never written here.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.cardview.widget.CardView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.jaldalin.app.us.R;

/**
 * Data binding of layout list_item_insulin_pen_color_selection.
 */
public class ListItemInsulinPenColorSelectionBinding extends ViewDataBinding {
    public final CardView rootView;
    public final RadioButton itemInsulinPenColorSelectionRadio;
    public final ImageView itemInsulinPenColorSelectionImage;
    public final TextView itemInsulinPenColorSelectionName;
    protected com.torvodor.app.insulinpens.models.PenColor penColor;
    /**
     * May stay null. The image lookup then receives an empty string as the model.
     */
    protected String penModel;
    private boolean dirty = true;

    public ListItemInsulinPenColorSelectionBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.rootView = (CardView) root;
        this.itemInsulinPenColorSelectionRadio = root.findViewById(R.id.item_insulinPenColorSelection_radio);
        this.itemInsulinPenColorSelectionImage = root.findViewById(R.id.item_insulinPenColorSelection_image);
        this.itemInsulinPenColorSelectionName = root.findViewById(R.id.item_insulinPenColorSelection_name);
        invalidateAll();
    }

    public static ListItemInsulinPenColorSelectionBinding inflate(LayoutInflater inflater) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.list_item_insulin_pen_color_selection, null, false);
    }

    public static ListItemInsulinPenColorSelectionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.list_item_insulin_pen_color_selection, parent, attachToParent);
    }

    public static ListItemInsulinPenColorSelectionBinding bind(View view) {
        return androidx.databinding.DataBindingUtil.bind(view);
    }

    public com.torvodor.app.insulinpens.models.PenColor getPenColor() {
        return penColor;
    }

    public void setPenColor(com.torvodor.app.insulinpens.models.PenColor penColor) {
        this.penColor = penColor;
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    public String getPenModel() {
        return penModel;
    }

    /**
     * Changing only the model also triggers a rebind, so the picture follows the model while the
     * color stays the same. With no color set, however, the rebind draws nothing.
     */
    public void setPenModel(String penModel) {
        this.penModel = penModel;
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // No variable id is handled; color and model can only be set through their typed setters.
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
        // Without a color, neither the name nor the image is written, so both keep their earlier
        // content.
        if (penColor != null) {
            itemInsulinPenColorSelectionName.setText(penColor.getName());
            // Example: a color set before any model is looked up with model "". Once setPenModel
            // runs, the next bind looks the drawable up again with the real model.
            itemInsulinPenColorSelectionImage.setImageDrawable(com.torvodor.app.insulinpens.models.PenColor.Companion.getPenDrawable(
                    rootView.getContext(), penColor.getName(), penModel != null ? penModel : ""));
        }
    }
}
