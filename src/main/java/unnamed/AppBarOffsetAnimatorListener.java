/*
 * Passes each frame of a ValueAnimator to the app bar behavior, together with the coordinator
 * layout, the app bar and the frame's value, so the animator drives the bar one value at a time.
 */
package unnamed;

import android.animation.ValueAnimator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/*
 * Provides callback interface when animation is running.
 */
public class AppBarOffsetAnimatorListener implements ValueAnimator.AnimatorUpdateListener  {

    public final AppBarLayout.BaseBehavior behavior;
    public final CoordinatorLayout coordinatorLayout;
    public final AppBarLayout appBarLayout;

    public AppBarOffsetAnimatorListener(
            AppBarLayout.BaseBehavior behavior,
            CoordinatorLayout coordinatorLayout,
            AppBarLayout appBarLayout)
    {
        this.behavior = behavior;
        this.coordinatorLayout = coordinatorLayout;
        this.appBarLayout = appBarLayout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an animator that yields Integer values, such as one from
        // ValueAnimator.ofInt; a float animator would throw ClassCastException here.
        final int currentOffsetValue = (int) animation.getAnimatedValue();
        behavior.K(coordinatorLayout, appBarLayout, currentOffsetValue);
    }

}
