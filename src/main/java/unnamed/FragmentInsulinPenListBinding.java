/*
 * Wraps the inflated pen list layout and holds direct references to its add-pen button, progress
 * bar and recycler view. Callers either use one of the two inflate methods, which both end in
 * bind, or call bind on a view they already have. bind looks up each child by id and throws if any
 * is absent, so a returned binding always has non-null view fields.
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
 * The pen list page (view binding of layout fragment_insulin_pen_list).
 */
public final class FragmentInsulinPenListBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final Button insulinPenListButtonAddPen;
    public final ProgressBar novoInsulinPenSelectionProgressBar;
    public final RecyclerView penRecyclerView;
    /**
     * Refers to the same LinearLayout object as rootView, because bind passes the root for both
     * arguments.
     */
    public final LinearLayout penSelectionView;

    private FragmentInsulinPenListBinding(LinearLayout rootView, Button insulinPenListButtonAddPen,
                                          ProgressBar novoInsulinPenSelectionProgressBar, RecyclerView penRecyclerView,
                                          LinearLayout penSelectionView) {
        this.rootView = rootView;
        this.insulinPenListButtonAddPen = insulinPenListButtonAddPen;
        this.novoInsulinPenSelectionProgressBar = novoInsulinPenSelectionProgressBar;
        this.penRecyclerView = penRecyclerView;
        this.penSelectionView = penSelectionView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentInsulinPenListBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent, so the root's layout parameters are not resolved against any
        // container and nothing is attached.
        return inflate(inflater, null, false);
    }

    public static FragmentInsulinPenListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent is forced to false so that parent only supplies layout parameters, and
        // attaching happens separately below. Parent must be non-null whenever attachToParent is
        // true, or addView throws.
        View root = inflater.inflate(R.layout.fragment_insulin_pen_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentInsulinPenListBinding bind(View rootView) {
        Button addPen = rootView.findViewById(R.id.insulinPenList_button_addPen);
        ProgressBar progressBar = rootView.findViewById(R.id.novo_insulinPenSelection_progressBar);
        RecyclerView recyclerView = rootView.findViewById(R.id.penRecyclerView);
        // All three lookups run before this check, and the message does not say which id was
        // missing.
        if (addPen == null || progressBar == null || recyclerView == null) {
            throw new NullPointerException("Missing required view in fragment_insulin_pen_list");
        }
        // The root is cast to LinearLayout, so bind throws ClassCastException if it is given a
        // view of another type.
        return new FragmentInsulinPenListBinding((LinearLayout) rootView, addPen, progressBar, recyclerView, (LinearLayout) rootView);
    }
}
