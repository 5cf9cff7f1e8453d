/*
 * Captures a view, a rect and a callback so that running the task later hands the view and rect to
 * callback.onViewBounds.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

public class ViewBoundsTask
  implements Runnable {
  public final View view;
  public final Rect rect;
  public final ViewCallback callback;

  public ViewBoundsTask(TaskScheduler scheduler, ViewCallback callback, View view, Rect rect) {
    this.callback = callback;
    this.view = view;
    this.rect = rect;
  }

  @Override
  public void run() {
    callback.onViewBounds(view, rect);
  }
}
