/*
 * Hides the end icon of the delegate's text input layout once the watched animation finishes.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class EndIconHideListener extends AnimatorListenerAdapter {
    public final EndIconDelegate endIconDelegate;

    public EndIconHideListener(final EndIconDelegate endIconDelegate) {
        this.endIconDelegate = endIconDelegate;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.endIconDelegate.textInputLayout.setEndIconVisible(false);
    }
}
