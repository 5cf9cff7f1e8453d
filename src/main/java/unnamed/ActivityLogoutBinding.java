/*
 * Wraps the inflated sign-out layout: its root row, the message text and the sign-out button.
 * inflate creates the view tree and hands it to bind, which fails fast with NullPointerException
 * if either required id is missing.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.jaldalin.app.us.R;

/**
 * The sign-out screen (view binding of layout activity_logout).
 */
public final class ActivityLogoutBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView logoutMessage;
    public final Button logoutButtonSignOut;

    public ActivityLogoutBinding(LinearLayout rootView, TextView logoutMessage, Button logoutButtonSignOut) {
        this.rootView = rootView;
        this.logoutMessage = logoutMessage;
        this.logoutButtonSignOut = logoutButtonSignOut;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityLogoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityLogoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the returned view is the layout root; attaching, when
        // asked, is done separately below and needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_logout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityLogoutBinding bind(View rootView) {
        TextView logoutMessage = rootView.findViewById(R.id.logout_message);
        if (logoutMessage == null) {
            // The message carries the full resource name, so a layout that lacks the id is easy to
            // trace.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.logout_message));
        }
        Button logoutButtonSignOut = rootView.findViewById(R.id.logout_button_sign_out);
        if (logoutButtonSignOut == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.logout_button_sign_out));
        }
        // Casting requires the layout root to be a LinearLayout.
        return new ActivityLogoutBinding((LinearLayout) rootView, logoutMessage, logoutButtonSignOut);
    }
}
