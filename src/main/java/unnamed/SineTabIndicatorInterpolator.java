/*
 * Moves a tab indicator between two tabs, easing its left and right edges with different sine
 * curves so that the indicator stretches and then shrinks.
 */
package unnamed;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

public class SineTabIndicatorInterpolator extends TabIndicatorBounds {
  @Override public void interpolateIndicator(
    TabLayout tabLayout, View startTab, View endTab, float fraction, Drawable indicator) {
    RectF startBounds = tabBounds(tabLayout, startTab);
    RectF endBounds = tabBounds(tabLayout, endTab);
    float factor1;
    float factor2;
    // When moving right, the left edge eases in slowly while the right edge moves fast at first;
    // at fraction 0.5 the factors are 0.293 and 0.707, so the leading edge is ahead.
    if (startBounds.left < endBounds.left) {
      factor1 = easeInSine(fraction);
      factor2 = (float) Math.sin(fraction * Math.PI / 2);
    } else {
      factor1 = (float) Math.sin(fraction * Math.PI / 2);
      factor2 = easeInSine(fraction);
    }
    int newRight =
      Interpolation.lerp((int) startBounds.right, (int) endBounds.right, factor2);
    int newLeft = Interpolation.lerp((int) startBounds.left, (int) endBounds.left, factor1);
    indicator.setBounds(
      newLeft, indicator.getBounds().top,
      newRight, indicator.getBounds().bottom
    );
  }

  /**
   * Maps 0 to 0 and 1 to 1, starting slowly: at 0.5 it gives 1 − cos(π/4) ≈ 0.293.
   */
  public static float easeInSine(float x) {
    return (float) (1 - Math.cos((x * Math.PI) / 2));
  }
}
