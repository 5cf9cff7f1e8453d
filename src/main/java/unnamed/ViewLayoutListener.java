/*
 * Layout callback receiving a view, its new bounds, old left and top, and an array.
 */
package unnamed;

import android.view.View;

public interface ViewLayoutListener extends NestedScrollCallbacks
{
    void onLayout(View view, int left, int top, int right, int bottom, int
            oldLeft, int oldTop, int[] leftTopRightBottom);
}
