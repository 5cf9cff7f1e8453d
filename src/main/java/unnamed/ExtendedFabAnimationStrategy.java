/*
 * Declares what an extended floating action button animation provides: its AnimatorSet, a target
 * width, start handling, listener registration, reset, show, hide and a running check.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public interface ExtendedFabAnimationStrategy {
  AnimatorSet createAnimator();

  void reset();

  int getTargetWidth();

  void onAnimationStart(Animator animation);

  void addListener(ExtendedFloatingActionButton.i fabAnimationListener);

  void hide();

  void show();

  boolean isRunning();
}
