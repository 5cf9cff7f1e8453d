/*
 * Holds one screen's toolbar settings and applies them in a single call to apply, against the
 * activity's toolbar.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

/**
 * Sets up a screen's toolbar: its title, whether it shows the back navigation, and what the
 * navigation does.
 */
public final class ToolbarConfigurator {
    public final BaseActivity2 activity;
    public final int titleRes;
    public final boolean showBack;
    public final View.OnClickListener navigationAction;

    public ToolbarConfigurator(BaseActivity2 activity, int titleRes, boolean showBack, View.OnClickListener navigationAction) {
        this.activity = activity;
        this.titleRes = titleRes;
        this.showBack = showBack;
        this.navigationAction = navigationAction;
    }

    public void apply() {
        // Set on the activity first, so the title is kept even when there is no toolbar.
        activity.setTitle(titleRes);
        Toolbar toolbar = activity.getToolbar();
        // Without a toolbar nothing else is set: neither the back navigation nor the listener.
        if (toolbar == null) {
            return;
        }
        toolbar.setTitle(titleRes);
        if (showBack) {
            activity.showBackNavigation();
        } else {
            activity.hideBackNavigation();
        }
        // Set in both branches, after the back navigation is shown or hidden.
        toolbar.setNavigationOnClickListener(navigationAction);
    }
}
