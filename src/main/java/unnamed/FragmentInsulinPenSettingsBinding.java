/*
 * Wraps the pen settings layout with direct references to its progress bar and recycler view.
 * inflate always ends in bind, which finds each child by id and throws on the first absent one, so
 * a returned binding holds non-null views.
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
 * View binding of layout fragment_insulin_pen_settings.
 */
public final class FragmentInsulinPenSettingsBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ProgressBar novoInsulinPenSettingsProgressBar;
    public final RecyclerView insulinPenSettingsRecyclerView;

    private FragmentInsulinPenSettingsBinding(LinearLayout rootView, ProgressBar novoInsulinPenSettingsProgressBar, RecyclerView insulinPenSettingsRecyclerView) {
        this.rootView = rootView;
        this.novoInsulinPenSettingsProgressBar = novoInsulinPenSettingsProgressBar;
        this.insulinPenSettingsRecyclerView = insulinPenSettingsRecyclerView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentInsulinPenSettingsBinding inflate(LayoutInflater inflater) {
        // Convenience form with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    public static FragmentInsulinPenSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent is forced to false here and handled by the addView below, so parent must
        // be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_insulin_pen_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentInsulinPenSettingsBinding bind(View rootView) {
        ProgressBar novoInsulinPenSettingsProgressBar = rootView.findViewById(R.id.novo_insulinPenSettings_progressBar);
        // If both views are missing, only the progress bar's resource name appears in the message,
        // because the check stops at the first absent view.
        if (novoInsulinPenSettingsProgressBar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.novo_insulinPenSettings_progressBar));
        }
        RecyclerView insulinPenSettingsRecyclerView = rootView.findViewById(R.id.insulinPenSettings_recyclerView);
        if (insulinPenSettingsRecyclerView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.insulinPenSettings_recyclerView));
        }
        // The root itself must be a LinearLayout, or the cast throws ClassCastException.
        return new FragmentInsulinPenSettingsBinding((LinearLayout) rootView, novoInsulinPenSettingsProgressBar, insulinPenSettingsRecyclerView);
    }
}
