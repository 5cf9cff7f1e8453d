/*
 * Abstract source of child views looked up by index, plus an emptiness check.
 */
package unnamed;

import android.view.View;

public abstract class ChildViewContainer {
    public abstract View getChildView(int index);

    public abstract boolean isEmpty();
}
