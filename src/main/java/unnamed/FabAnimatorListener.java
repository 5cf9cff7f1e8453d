package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/**
 * Listener constructed out of an ExtendedFab, that can be set to on an animator to do the respective operations of the
 * animation.
 */
public class FabAnimatorListener extends AnimatorListenerAdapter {

  /**
   * Set on cancel and cleared on start; onAnimationEnd reads it to tell a finished run from a
   * cancelled one.
   */
  public final ExtendedFabAnimationStrategy callback;

  public boolean cancelled;

  public FabAnimatorListener(ExtendedFloatingActionButton fab, ExtendedFabAnimationStrategy callback) {
    this.callback = callback;
  }

  @Override
  public void onAnimationStart(Animator animation) {
    callback.onAnimationStart(animation);
    // Cleared on every start, so a cancel from an earlier run of a reused animator does not
    // suppress this run's end step.
    cancelled = false;
  }

  @Override
  public void onAnimationCancel(Animator animator) {
    // Animator calls onAnimationEnd after onAnimationCancel, so the flag must be set here for that
    // end call to skip addListener.
    cancelled = true;
    callback.hide();
  }

  @Override
  public void onAnimationEnd(Animator animator) {
    callback.reset();
    if (!cancelled) {
      callback.addListener(null);
    }
  }
}
