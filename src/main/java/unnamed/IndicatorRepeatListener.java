/*
 * On each animation repeat, moves the indicator to its next colour and flags the change.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class IndicatorRepeatListener extends AnimatorListenerAdapter {
    public final IndicatorAnimator indicator;

    public IndicatorRepeatListener(final IndicatorAnimator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        super.onAnimationRepeat(animation);
        // The index wraps around: with 3 colours, index 2 goes to 0. At least one colour is
        // needed, since % by 0 throws ArithmeticException.
        this.indicator.colorIndex = (this.indicator.colorIndex + 1) % this.indicator.spec.indicatorColors.length;
        this.indicator.colorChanged = true;
    }
}
