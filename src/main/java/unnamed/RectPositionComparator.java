/*
 * Orders items by the bounds a BoundsSource writes into reusable Rects, comparing top, then left,
 * then bottom, then right. reversed flips only the left and right comparisons, which suits
 * right-to-left ordering within a row.
 */
package unnamed;

import android.graphics.Rect;

import java.util.Comparator;

public class RectPositionComparator<T>
  implements Comparator<T> {
  /**
   * Filled by the bounds source on every compare call and reused across calls.
   */
  public final Rect firstRect = new Rect();
  public final Rect secondRect = new Rect();
  public final boolean reversed;
  public final BoundsSource<T> boundsProvider;

  public RectPositionComparator(boolean reversed, BoundsSource<T> boundsProvider) {
    this.reversed = reversed;
    this.boundsProvider = boundsProvider;
  }

  @Override
  public int compare(T first, T second) {
    Rect firstRect = this.firstRect;
    Rect secondRect = this.secondRect;

    boundsProvider.getBounds(first, firstRect);
    boundsProvider.getBounds(second, secondRect);

    int result = 0;

    // With top 10, left 5 against top 10, left 20, the result is -1, or 1 when reversed; identical
    // bounds give 0.
    if (firstRect.top < secondRect.top)
      result = -1;
    else if (firstRect.top > secondRect.top)
      result = 1;
    else if (firstRect.left < secondRect.left)
      result = reversed ? 1 : -1;
    else if (firstRect.left > secondRect.left)
      result = reversed ? -1 : 1;
    else if (firstRect.bottom < secondRect.bottom)
      result = -1;
    else if (firstRect.bottom > secondRect.bottom)
      result = 1;
    else if (firstRect.right < secondRect.right)
      result = reversed ? 1 : -1;
    else if (firstRect.right > secondRect.right)
      result = reversed ? -1 : 1;

    return result;
  }
}
