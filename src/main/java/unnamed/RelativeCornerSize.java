package unnamed;

import com.google.android.material.shape.CornerSize;
import android.graphics.RectF;

import java.util.Arrays;

/** A CornerSize that is a given percentage of the height of the bounds. */
public final class RelativeCornerSize implements CornerSize {

  public final float percent;

  /** Creates a new RelativeCornerSize with the given percentage. */
  public RelativeCornerSize(float percent) {

    this.percent = percent;
  }

  @Override
  public float getCornerSize(RectF bounds) {
    // Only the height is used. Note that percent is a fraction: 0.5 on a bounds 100 tall gives 50
    // whatever the width.
    return percent * bounds.height();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof RelativeCornerSize)) {
      return false;
    }
    RelativeCornerSize that = (RelativeCornerSize) o;
    return percent == that.percent;
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(new Object[]{percent});
  }
}
