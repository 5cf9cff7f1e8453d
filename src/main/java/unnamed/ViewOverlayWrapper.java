/*
 * Holds the overlay of a view, taken once when the wrapper is built.
 */
package unnamed;

import android.view.View;
import android.view.ViewOverlay;

public class ViewOverlayWrapper implements OverlayHolder {
    public final ViewOverlay viewOverlay;

    public ViewOverlayWrapper(final View target) {
        this.viewOverlay = target.getOverlay();
    }
}
