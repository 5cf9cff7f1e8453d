/*
 * Bridges animator end events to the owning controller: when an animation ends, it calls the
 * controller's finish and then notifies the controller's listener with the controller's target.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class AnimationEndListener extends AnimatorListenerAdapter {
  public final AnimationController owner;
  
  public AnimationEndListener(AnimationController owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onAnimationEnd(Animator animation)
  {
    super.onAnimationEnd(animation);
    owner.finish();
    final AnimationController outer = owner;
    outer.listener.onFinished(outer.target);
  }
}
