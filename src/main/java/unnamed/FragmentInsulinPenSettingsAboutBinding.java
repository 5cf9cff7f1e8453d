/*
 * Wraps the settings-about layout with direct references to its progress bar, recycler view and
 * forget-pen button. Both inflate methods end in bind, which looks up each required child in turn
 * and throws as soon as one is missing. A returned binding therefore never holds a null view
 * field.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.jaldalin.app.us.R;

/**
 * View binding of layout fragment_insulin_pen_settings_about.
 */
public final class FragmentInsulinPenSettingsAboutBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ProgressBar novoInsulinPenSettingsAboutProgressBar;
    public final RecyclerView insulinPenSettingsAboutRecyclerView;
    public final Button insulinPenSettingsAboutButtonForgetPen;

    private FragmentInsulinPenSettingsAboutBinding(LinearLayout rootView, ProgressBar novoInsulinPenSettingsAboutProgressBar, RecyclerView insulinPenSettingsAboutRecyclerView, Button insulinPenSettingsAboutButtonForgetPen) {
        this.rootView = rootView;
        this.novoInsulinPenSettingsAboutProgressBar = novoInsulinPenSettingsAboutProgressBar;
        this.insulinPenSettingsAboutRecyclerView = insulinPenSettingsAboutRecyclerView;
        this.insulinPenSettingsAboutButtonForgetPen = insulinPenSettingsAboutButtonForgetPen;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentInsulinPenSettingsAboutBinding inflate(LayoutInflater inflater) {
        // No parent is given, so nothing is attached and the root gets no parent layout
        // parameters.
        return inflate(inflater, null, false);
    }

    public static FragmentInsulinPenSettingsAboutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so parent only supplies layout parameters and the explicit
        // addView follows. Parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_insulin_pen_settings_about, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentInsulinPenSettingsAboutBinding bind(View rootView) {
        ProgressBar novoInsulinPenSettingsAboutProgressBar = rootView.findViewById(R.id.novo_insulinPenSettingsAbout_progressBar);
        // The checks run in field order and stop at the first absent view. For example, with the
        // progress bar present but the recycler view missing, the exception names the recycler
        // view's id and the button is never looked up.
        if (novoInsulinPenSettingsAboutProgressBar == null) {
            // The message carries the resource name from getResourceName, so it names the missing
            // id in readable form rather than as a number.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.novo_insulinPenSettingsAbout_progressBar));
        }
        RecyclerView insulinPenSettingsAboutRecyclerView = rootView.findViewById(R.id.insulinPenSettingsAbout_recyclerView);
        if (insulinPenSettingsAboutRecyclerView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.insulinPenSettingsAbout_recyclerView));
        }
        Button insulinPenSettingsAboutButtonForgetPen = rootView.findViewById(R.id.insulinPenSettingsAbout_button_forgetPen);
        if (insulinPenSettingsAboutButtonForgetPen == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.insulinPenSettingsAbout_button_forgetPen));
        }
        // Throws ClassCastException if rootView is not a LinearLayout.
        return new FragmentInsulinPenSettingsAboutBinding((LinearLayout) rootView, novoInsulinPenSettingsAboutProgressBar, insulinPenSettingsAboutRecyclerView, insulinPenSettingsAboutButtonForgetPen);
    }
}
