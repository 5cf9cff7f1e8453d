/*
 * Animates an indeterminate linear progress bar through four interpolated head and tail positions.
 * startAnimation builds one repeating 1800 ms ObjectAnimator on FRACTION_PROPERTY. On each frame,
 * set maps the fraction into segmentPositions, refreshes segmentColors when colorsDirty is set and
 * invalidates indicatorDrawable. resetColors goes back to the first indicator color, and
 * requestFinish either stops repeating or cancels.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.Property;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.jaldalin.app.us.R;
import com.google.android.material.progressindicator.LinearProgressIndicatorSpec;

import java.util.Arrays;

/**
 * Drives the indeterminate animation of a linear progress indicator.
 */
public final class LinearIndeterminateDrawable extends IndicatorDrawable<ObjectAnimator> {

  // Timing in ms for each line head and tail, in interpolator order.
  public static final int[] LINE_DELAYS = new int[] {533, 567, 850, 750};

  // Timing in ms for each line head and tail, in interpolator order.
  public static final int[] LINE_OFFSETS = new int[] {1267, 1000, 333, 0};

  /**
   * Exposes animationFraction to the animator, so on every frame set receives a value from 0 to 1.
   */
  public static final Property<LinearIndeterminateDrawable, Float> FRACTION_PROPERTY =
      new Property<LinearIndeterminateDrawable, Float>(Float.class, "animationFraction") {
        @Override
        public Float get(LinearIndeterminateDrawable object) {
          return object.animationFraction;
        }

        @Override
        public void set(LinearIndeterminateDrawable object, Float value) {
          LinearIndeterminateDrawable drawable = object;
          drawable.animationFraction = value;
          // Updates head and tail interpolating fractions mapped from the global animation fraction.
          int rawOffset = (int) (value * 1800.0F);
          // rawOffset turns the fraction into elapsed ms within the 1800 ms cycle, so 0.5 gives
          // 900. Index i pairs LINE_OFFSETS[i] and LINE_DELAYS[i] with interpolators[i], so all
          // three must keep the same order.
          for (int i = 0; i < 4; i++) {
            float fraction = drawable.getFractionInRange(rawOffset, LINE_OFFSETS[i], LINE_DELAYS[i]);
            // Interpolator output is clamped to 0..1 before it is stored, so an output of 1.1 is
            // stored as 1.
            drawable.segmentPositions[i] = Math.max(
                0,
                Math.min(
                    1,
                    drawable.interpolators[i].getInterpolation(fraction)));
          }

          // Colors are recomputed only while colorsDirty is set, and the flag is then cleared so
          // later frames skip this work.
          if (drawable.colorsDirty) {
            // Every segment gets the indicator color at segmentIndex, blended with the drawable's
            // current alpha.
            Arrays.fill(drawable.segmentColors,
                ColorBlend.compositeWithAlpha(drawable.spec.indicatorColors[drawable
                    .segmentIndex], drawable.indicatorDrawable.alpha));
            drawable.colorsDirty = false;
          }

          // Requests a redraw so the new positions and colors appear on screen.
          drawable.indicatorDrawable.invalidateSelf();
        }
      };

  public final Interpolator[] interpolators;

  public final IndicatorSpec spec;

  /**
   * Created by startAnimation on its first call and null before that, which is why cancelAnimation
   * checks it.
   */
  public ObjectAnimator animator;
  public boolean colorsDirty;
  public float animationFraction;
  public boolean finishRequested;
  /**
   * Index into spec.indicatorColors for the current color; resetColors sets it back to 0.
   */
  public int segmentIndex = 0;

  public AnimatorCallback completeCallback = null;

  public LinearIndeterminateDrawable(
      Context context, LinearProgressIndicatorSpec baseSpec) {
    super(2);
    this.spec = baseSpec;
    Interpolator interpolator1 = AnimationUtils.loadInterpolator(
        context, R.animator.linear_indeterminate_line1_head_interpolator);
    Interpolator interpolator2 = AnimationUtils.loadInterpolator(
        context, R.animator.linear_indeterminate_line1_tail_interpolator);
    Interpolator interpolator3 = AnimationUtils.loadInterpolator(
        context, R.animator.linear_indeterminate_line2_head_interpolator);
    Interpolator interpolator4 = AnimationUtils.loadInterpolator(
        context, R.animator.linear_indeterminate_line2_tail_interpolator);
    this.interpolators = new Interpolator[] {interpolator1, interpolator2, interpolator3, interpolator4};
  }

  @Override
  public void cancelAnimation() {
    if (animator != null) {
      animator.cancel();
    }
  }

  @Override
  public void resetAnimation() {
    // Only the colors are reset; animationFraction and the animator keep their state.
    resetColors();
  }

  @Override
  public void setCompleteCallback(AnimatorCallback callback) {
    completeCallback = callback;
  }

  @Override
  public void requestFinish() {
    // While the drawable is visible, repeating stops so the running cycle can play out. While it
    // is hidden, the animator is cancelled at once if it exists.
    if (indicatorDrawable.isVisible()) {
      finishRequested = true;
      // Lets the animator end after the current cycle.
      animator.setRepeatCount(0);
    } else {
      if (animator != null) {
        animator.cancel();
      }
    }
  }

  @Override
  public void startAnimation() {
    // The animator is built on the first call only; later calls reuse it and start it again.
    if (animator == null) {
      animator = ObjectAnimator.ofFloat(this, FRACTION_PROPERTY, 0f, 1f);
      // 1800 ms matches the 1800 factor in FRACTION_PROPERTY, so rawOffset covers one full cycle.
      animator.setDuration(1800L);
      // The timing curve comes from the per-line interpolators.
      animator.setInterpolator(null);
      // INFINITE keeps cycling until requestFinish sets the repeat count to 0 or the animator is
      // cancelled.
      animator.setRepeatCount(ObjectAnimator.INFINITE);
      animator.addListener(new IndicatorAnimatorListener(this));
    }
    // Colors are reset before each start so every run begins with the first indicator color.
    resetColors();
    animator.start();
  }

  @Override
  public void clearCallback() {
    completeCallback = null;
  }

  public void resetColors() {
    // Starts again from the first indicator color.
    segmentIndex = 0;
    // Both segment color slots get the first color at the current alpha; only slots 0 and 1 are
    // written.
    int initialColor = ColorBlend.compositeWithAlpha(spec.indicatorColors[segmentIndex], indicatorDrawable.alpha);
    segmentColors[0] = initialColor;
    segmentColors[1] = initialColor;
  }
}
