/*
 * Data binding for one pen row. It holds the title, subtitle, name, serial number and last-scan
 * views, and exposes the settings and info image buttons without writing them. Each of the five
 * string setters stores its value and calls invalidateAll, which sets the dirty flag and requests
 * a rebind. executeBindings then clears the flag and copies all five strings into their views in
 * one pass. setVariable accepts no ids, so callers must use the typed setters.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.jaldalin.app.us.R;

/**
 * One pen of the pen list (data binding of layout list_item_insulin_pen): title, subtitle, name,
 * serial number and last scan text, with the settings, info and last-scan buttons.
 */
public class ListItemInsulinPenBinding extends ViewDataBinding {
    public final LinearLayout rootView;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView nameText;
    public final TextView serialNumberText;
    public final Button lastScanButton;
    public final ImageButton infoButton;
    public final ImageButton settingsButton;
    private String name;
    private String serialNumber;
    private String title;
    private String subtitle;
    private String lastScanText;
    /**
     * Read by hasPendingBindings. It is true from construction until the first executeBindings,
     * and every setter sets it again.
     */
    private boolean dirty = true;

    public ListItemInsulinPenBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.rootView = (LinearLayout) root;
        this.titleText = root.findViewById(R.id.item_insulinPen_title);
        this.subtitleText = root.findViewById(R.id.item_insulinPen_subtitle);
        this.nameText = root.findViewById(R.id.item_insulinPen_name);
        this.serialNumberText = root.findViewById(R.id.item_insulinPen_serialNumber);
        this.lastScanButton = root.findViewById(R.id.item_insulinPen_lastScan);
        this.infoButton = root.findViewById(R.id.imageButton_insulinPen_info);
        this.settingsButton = root.findViewById(R.id.imageButton_insulinPen_settings);
        // Flags the binding dirty so the first bind writes all five strings, even those still
        // null.
        invalidateAll();
    }

    public static ListItemInsulinPenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.list_item_insulin_pen, parent, attachToParent);
    }

    public static ListItemInsulinPenBinding bind(View view) {
        return androidx.databinding.DataBindingUtil.bind(view);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        // Every setter invalidates the whole binding, so the next bind rewrites all five views,
        // not only the one that changed.
        invalidateAll();
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
        invalidateAll();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        invalidateAll();
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        invalidateAll();
    }

    public String getLastScanText() {
        return lastScanText;
    }

    public void setLastScanText(String lastScanText) {
        this.lastScanText = lastScanText;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Always false: no variable id maps to a field of this row.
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
        // The flag is cleared before the views are read and written. A setter that runs during the
        // writes therefore sets it again and keeps another bind pending rather than being lost.
        synchronized (this) {
            dirty = false;
        }
        // Null strings go straight to setText, which shows empty text on a TextView, so an unset
        // field shows as a blank view.
        titleText.setText(title);
        subtitleText.setText(subtitle);
        nameText.setText(name);
        serialNumberText.setText(serialNumber);
        lastScanButton.setText(lastScanText);
    }
}
