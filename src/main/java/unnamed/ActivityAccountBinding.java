/*
 * Wraps the inflated account layout in one object holding its root row, the top text and the view
 * stub. Both inflate overloads end in bind, which looks up each required view by id and throws
 * NullPointerException naming the missing resource. So callers either get every field non-null or
 * no binding at all.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.jaldalin.app.us.R;

/**
 * The account screens (sign-in, registration, parent password): a top text and the screen's content (view binding of layout activity_account).
 */
public final class ActivityAccountBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView topTextAccountActivity;
    /**
     * Once a ViewStub is inflated it removes itself from its parent, so after that this reference
     * points at a detached view.
     */
    public final ViewStub viewStubAccountActivity;

    public ActivityAccountBinding(LinearLayout rootView, TextView topTextAccountActivity, ViewStub viewStubAccountActivity) {
        this.rootView = rootView;
        this.topTextAccountActivity = topTextAccountActivity;
        this.viewStubAccountActivity = viewStubAccountActivity;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityAccountBinding inflate(LayoutInflater inflater) {
        // With a null parent the root gets no layout params from a container and is not attached
        // anywhere.
        return inflate(inflater, null, false);
    }

    public static ActivityAccountBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false makes the inflater return the layout's own root rather than the parent, so
        // bind always receives the layout root. Attaching is done by hand just below.
        View root = inflater.inflate(R.layout.activity_account, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null, or addView throws here.
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityAccountBinding bind(View rootView) {
        TextView topTextAccountActivity = rootView.findViewById(R.id.topTextAccountActivity);
        if (topTextAccountActivity == null) {
            // getResourceName gives the full name (package, type and entry), so the message names
            // the exact id that the layout lacks.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.topTextAccountActivity));
        }
        ViewStub viewStubAccountActivity = rootView.findViewById(R.id.viewStubAccountActivity);
        if (viewStubAccountActivity == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.viewStubAccountActivity));
        }
        // The cast needs the layout's root to be a LinearLayout; any other root type throws
        // ClassCastException.
        return new ActivityAccountBinding((LinearLayout) rootView, topTextAccountActivity, viewStubAccountActivity);
    }
}
