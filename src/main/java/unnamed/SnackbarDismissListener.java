package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.snackbar.BaseTransientBottomBar;

/**
 * Animator listener that hands the stored event to the bar once the animation ends.
 */
public class SnackbarDismissListener extends AnimatorListenerAdapter {
  public final BaseTransientBottomBar<?> snackbar;
  public final int dismissEvent;

  public SnackbarDismissListener(BaseTransientBottomBar<?> snackbar, int dismissEvent) {
    this.snackbar = snackbar;
    this.dismissEvent = dismissEvent;
  }

  /**
   * Also runs after a cancelled animation, since Animator calls onAnimationEnd after cancel.
   */
  @Override
  public void onAnimationEnd(Animator animator) {
    // Hands the stored event over only once the animation is over.
    snackbar.d(dismissEvent);
  }
}
