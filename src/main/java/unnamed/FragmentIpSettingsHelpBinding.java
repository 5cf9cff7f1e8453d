/*
 * Gives typed access to the settings help layout's progress bar and list. Both inflate methods
 * inflate the layout and hand the root to bind. bind looks up each required view and fails fast
 * when one is absent. The private constructor only stores what bind found.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.jaldalin.app.us.R;

/**
 * View binding of layout fragment_ip_settings_help.
 */
public final class FragmentIpSettingsHelpBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ProgressBar novoInsulinPenSettingsHelpProgressBar;
    public final RecyclerView insulinPenSettingsHelpRecyclerView;

    private FragmentIpSettingsHelpBinding(LinearLayout rootView, ProgressBar novoInsulinPenSettingsHelpProgressBar, RecyclerView insulinPenSettingsHelpRecyclerView) {
        this.rootView = rootView;
        this.novoInsulinPenSettingsHelpProgressBar = novoInsulinPenSettingsHelpProgressBar;
        this.insulinPenSettingsHelpRecyclerView = insulinPenSettingsHelpRecyclerView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentIpSettingsHelpBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentIpSettingsHelpBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so that root is the layout's own top view, which bind needs;
        // attaching happens by hand below. With attachToParent true the parent must not be null,
        // or addView throws.
        View root = inflater.inflate(R.layout.fragment_ip_settings_help, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentIpSettingsHelpBinding bind(View rootView) {
        // Each required view is checked before use: a null lookup throws a NullPointerException
        // naming the resource id, so a layout lacking the view fails here rather than at first
        // use.
        ProgressBar novoInsulinPenSettingsHelpProgressBar = rootView.findViewById(R.id.novo_insulinPenSettingsHelp_progressBar);
        if (novoInsulinPenSettingsHelpProgressBar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.novo_insulinPenSettingsHelp_progressBar));
        }
        RecyclerView insulinPenSettingsHelpRecyclerView = rootView.findViewById(R.id.insulinPenSettingsHelp_recyclerView);
        if (insulinPenSettingsHelpRecyclerView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.insulinPenSettingsHelp_recyclerView));
        }
        // The root itself must be a LinearLayout; any other type throws ClassCastException.
        return new FragmentIpSettingsHelpBinding((LinearLayout) rootView, novoInsulinPenSettingsHelpProgressBar, insulinPenSettingsHelpRecyclerView);
    }
}
