package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

import com.jaldalin.app.us.R;
import com.torvodor.app.core.App;

/**
 * Wraps every screen's content: the root layout the screen is set to, and the container inside it
 * that receives the screen's own layout.
 */
public final class LayoutHolder {
    /** The root layout of a screen. */
    public int createRoot() {
        return R.layout.layout_holder_root;
    }

    /** The container of the screen's content inside the root. */
    public ViewGroup createContainer(Activity activity, App app) {
        return activity.findViewById(R.id.layoutHolderContainer);
    }
}
