package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * The toolbar's back (or close) navigation: goes back as the back key does.
 */
public final class ToolbarBackListener implements View.OnClickListener {
    public final Activity activity;

    public ToolbarBackListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
