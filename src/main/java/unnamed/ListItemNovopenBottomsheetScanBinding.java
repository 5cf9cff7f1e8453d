/*
 * Data binding for one scan row. It copies the item's image, title and detail into the views, and
 * sets the detail's color and the arrow's visibility from the item's flags. setItem, called
 * directly or through setVariable, stores the item and calls invalidateAll, which sets the dirty
 * flag and requests a rebind. executeBindings clears the flag and rewrites every view from the
 * item in one pass.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.jaldalin.app.us.R;

/**
 * A row of the pen scan bottom sheet (data binding of layout list_item_novopen_bottomsheet_scan):
 * variable 20 is the row's item; its picture, title and detail are shown, the detail in red for an
 * error item, and the right carrot only where the item asks for it.
 */
public class ListItemNovopenBottomsheetScanBinding extends ViewDataBinding {
    public final LinearLayout rootView;
    public final ImageView itemImage;
    public final TextView itemTitle;
    public final TextView itemDetail;
    public final ImageView rightCarrot;
    /**
     * Null until an item is set. While it is null, binds leave every view unchanged.
     */
    protected IPBottomSheetItem mItem;

    private boolean dirty = true;
    /**
     * The detail's text colors exactly as inflated. A row that stops being an error item returns
     * to these colors.
     */
    private final ColorStateList defaultDetailColors;

    public ListItemNovopenBottomsheetScanBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.rootView = (LinearLayout) root;
        this.itemImage = root.findViewById(R.id.itemImage);
        this.itemTitle = root.findViewById(R.id.itemTitle);
        this.itemDetail = root.findViewById(R.id.itemDetail);
        // Captured here, before invalidateAll schedules the first bind, so it holds the layout's
        // own colors rather than red.
        this.defaultDetailColors = itemDetail.getTextColors();
        this.rightCarrot = root.findViewById(R.id.rightCarrot);
        invalidateAll();
    }


    public static ListItemNovopenBottomsheetScanBinding inflate(android.view.LayoutInflater inflater) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.list_item_novopen_bottomsheet_scan, null, false);
    }

    public static ListItemNovopenBottomsheetScanBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.list_item_novopen_bottomsheet_scan, parent, attachToParent);
    }

    public static ListItemNovopenBottomsheetScanBinding bind(View view) {
        return androidx.databinding.DataBindingUtil.bind(view);
    }

    public IPBottomSheetItem getItem() {
        return mItem;
    }

    public void setItem(IPBottomSheetItem item) {
        this.mItem = item;
        // Goes through invalidateAll, so every view is rewritten on the next bind, not only the
        // fields that changed.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Only id 20 is accepted; other ids return false, and a value of another non-null type
        // throws ClassCastException at the cast.
        if (20 == variableId) {
            setItem((IPBottomSheetItem) value);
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
        IPBottomSheetItem item = mItem;
        if (item == null) {
            // With no item, the views keep their current content, including a red detail left by
            // an earlier item.
            return;
        }
        itemImage.setImageDrawable(item.getItemImage());
        itemTitle.setText(item.getItemTitle());
        itemDetail.setText(item.getItemDetail());
        // Both branches set a color. A reused row that switches from an error item to a normal one
        // therefore does not stay red.
        if (item.isErrorItem()) {
            itemDetail.setTextColor(itemDetail.getContext().getColor(R.color.red));
        } else {
            itemDetail.setTextColor(defaultDetailColors);
        }
        // GONE rather than INVISIBLE, so a row without the arrow also gives up the arrow's space
        // in the layout.
        rightCarrot.setVisibility(item.getShowRightCarrot() ? View.VISIBLE : View.GONE);
    }
}
