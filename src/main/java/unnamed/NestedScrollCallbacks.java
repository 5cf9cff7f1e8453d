package unnamed;

import android.view.View;

/**
 * Nested scrolling callbacks between a scrolling view and a target: start, acceptance, pre-scroll
 * with an array for consumed distances, scroll, and stop, each taking a scroll type argument.
 */
public interface NestedScrollCallbacks {
    void onNestedPreScroll(View view, int dx, int dy, int[] consumed, int scroll_type);

    void onNestedScroll(View view, int dist_dx, int dist_dy, int type, int dx, int dy);

    void onNestedScrollAccepted(View view, View view1, int axes, int scroll_type);

    boolean onStartNestedScroll(View view, View view1, int nestedScrollAxes, int type);

    void onStopNestedScroll(View child, int scroll_type);
}
