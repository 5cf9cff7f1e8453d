/*
 * Hides the activity's curtain view once a value animation ends, then detaches itself. Start,
 * cancel and repeat events are ignored.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

import com.torvodor.app.ui.apptour.AppTourActivity;

public class AppTourAnimationListener implements Animator.AnimatorListener {

  public final AppTourActivity controller;
  public final ValueAnimator animator;

  public AppTourAnimationListener(AppTourActivity controller, ValueAnimator animator) {
    this.controller = controller;
    this.animator = animator;
  }

  @Override
  public void onAnimationStart(Animator animation) {
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    if (controller.curtainAnimation != null) {
      controller.curtainAnimation.setVisibility(View.GONE);
    }
    // Detaching on the first end stops a later run of the same animator from hiding the curtain
    // again or firing old update listeners.
    animation.removeListener(this);
    animator.removeAllUpdateListeners();
  }

  @Override
  public void onAnimationCancel(Animator animation) {
  }

  @Override
  public void onAnimationRepeat(Animator animation) {
  }
}
