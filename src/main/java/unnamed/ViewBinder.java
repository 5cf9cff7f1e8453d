/*
 * A generic interface over a View subtype that declares no methods.
 */
package unnamed;

import android.view.View;

public interface ViewBinder<T extends View> {
}
