/*
 * View binding for a settings row. inflate builds the layout, and bind looks up its title text,
 * detail text and arrow image, failing at once if any of them is missing. The binding only holds
 * references: it writes nothing into the views and keeps the root private behind getRoot.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.jaldalin.app.us.R;

/**
 * View binding of layout list_item_insulin_pen_settings.
 */
public final class ListItemInsulinPenSettingsBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView settingsItemTitle;
    public final TextView settingsItemDetail;
    public final ImageView settingsItemArrow;

    private ListItemInsulinPenSettingsBinding(LinearLayout rootView, TextView settingsItemTitle, TextView settingsItemDetail, ImageView settingsItemArrow) {
        this.rootView = rootView;
        this.settingsItemTitle = settingsItemTitle;
        this.settingsItemDetail = settingsItemDetail;
        this.settingsItemArrow = settingsItemArrow;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ListItemInsulinPenSettingsBinding inflate(LayoutInflater inflater) {
        // With a null parent, the row is inflated without layout params from a container and is
        // never attached.
        return inflate(inflater, null, false);
    }

    public static ListItemInsulinPenSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false so that the inflater returns the row itself rather than the
        // parent. The row is then added by hand only when attachToParent asks for it.
        View root = inflater.inflate(R.layout.list_item_insulin_pen_settings, parent, false);
        if (attachToParent) {
            // Passing attachToParent true with a null parent throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The three ids are checked in order, and the first missing one throws NullPointerException
     * naming its resource. A layout without the title therefore fails before the detail or the
     * arrow is checked.
     */
    public static ListItemInsulinPenSettingsBinding bind(View rootView) {
        TextView settingsItemTitle = rootView.findViewById(R.id.settingsItem_title);
        if (settingsItemTitle == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.settingsItem_title));
        }
        TextView settingsItemDetail = rootView.findViewById(R.id.settingsItem_detail);
        if (settingsItemDetail == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.settingsItem_detail));
        }
        ImageView settingsItemArrow = rootView.findViewById(R.id.settingsItem_arrow);
        if (settingsItemArrow == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.settingsItem_arrow));
        }
        // The cast throws ClassCastException when the given root is not a LinearLayout.
        return new ListItemInsulinPenSettingsBinding((LinearLayout) rootView, settingsItemTitle, settingsItemDetail, settingsItemArrow);
    }
}
