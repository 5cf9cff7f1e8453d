/*
 * Gathers static helpers. These compute RecyclerView scrollbar extent, offset and range from the
 * first and last visible children, check whether tracing is enabled, toggle Z reordering on a
 * Canvas, look up a fragment's NavController, find cursor columns and build path animators.
 * Reflective handles are cached in static fields and loaded on first use, so later calls skip the
 * lookup.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Build;
import android.os.Trace;
import android.util.Property;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public final class ViewUtils {

  public static Method isTagEnabledMethod;
  public static long traceTagAppValue;

  /** Scrollbar extent derived from the first and last visible children. */
  public static int computeScrollExtent(RecyclerView.x state, OrientationHelper orientation, View startChild,
      View endChild, RecyclerView.m layoutManager, boolean smoothScrollbarEnabled) {
    // Returns 0 when y() or b() is zero or either child is null. Otherwise the non-smooth extent
    // counts items, so positions 3 and 7 give |3 − 7| + 1 = 5.
    if (layoutManager.y() != 0 && state.b() != 0 && startChild != null && endChild != null) {
      if (!smoothScrollbarEnabled) {
        return Math.abs(layoutManager.Q(startChild) - layoutManager.Q(endChild)) + 1;
      }
      // The smooth extent is b(endChild) − e(startChild), capped at l().
      int extent = orientation.b(endChild) - orientation.e(startChild);
      return Math.min(orientation.l(), extent);
    }
    return 0;
  }

  /** Scrollbar offset derived from the items before the visible children. */
  public static int computeScrollOffset(RecyclerView.x state, OrientationHelper orientation, View startChild,
      View endChild, RecyclerView.m layoutManager, boolean smoothScrollbarEnabled, boolean reverseLayout) {
    if (layoutManager.y() != 0 && state.b() != 0 && startChild != null && endChild != null) {
      int minPosition = Math.min(layoutManager.Q(startChild), layoutManager.Q(endChild));
      int maxPosition = Math.max(layoutManager.Q(startChild), layoutManager.Q(endChild));
      int itemsBefore;
      if (reverseLayout) {
        // A reversed layout counts items after the highest visible position; with b() of 20 and a
        // maximum of 7 this gives 20 − 7 − 1 = 12.
        itemsBefore = Math.max(0, state.b() - maxPosition - 1);
      } else {
        itemsBefore = Math.max(0, minPosition);
      }
      if (!smoothScrollbarEnabled) {
        return itemsBefore;
      }
      // Scales the item count by the average span per visible item; a span of 500 over 5 items is
      // 100 each, so 3 items before give 300, plus k() − e(startChild).
      return Math.round(itemsBefore
          * ((float) Math.abs(orientation.b(endChild) - orientation.e(startChild))
              / (Math.abs(layoutManager.Q(startChild) - layoutManager.Q(endChild)) + 1))
          + (orientation.k() - orientation.e(startChild)));
    }
    return 0;
  }

  /** Scrollbar range, estimated from the average size of the visible children when smooth. */
  public static int computeScrollRange(RecyclerView.x state, OrientationHelper orientation, View startChild,
      View endChild, RecyclerView.m layoutManager, boolean smoothScrollbarEnabled) {
    if (layoutManager.y() != 0 && state.b() != 0 && startChild != null && endChild != null) {
      if (!smoothScrollbarEnabled) {
        return state.b();
      }
      // Estimates the range as the average span per item times b(); 100 per item times 20 gives
      // 2000, and the cast truncates any fraction.
      return (int) ((float) (orientation.b(endChild) - orientation.e(startChild))
          / (Math.abs(layoutManager.Q(startChild) - layoutManager.Q(endChild)) + 1) * state.b());
    }
    return 0;
  }

  @SuppressLint("NewApi")
  public static boolean isTraceEnabled() {
    // With no cached reflective method this tries the public Trace.isEnabled. If that is missing
    // on the platform the error is swallowed and the code falls through to reflection.
    try {
      if (isTagEnabledMethod == null)
        return android.os.Trace.isEnabled();
    } catch (NoSuchMethodError | NoClassDefFoundError ignored) {}

    boolean result = false;
    try {
      if (isTagEnabledMethod == null) {
        // Reads the tag value and looks up the method together, so a non-null method implies the
        // tag has already been read.
        traceTagAppValue = android.os.Trace.class.getField("TRACE_TAG_APP").getLong(null);
        isTagEnabledMethod = android.os.Trace.class.getMethod("isTagEnabled", long.class);
      }
      result = (boolean) isTagEnabledMethod.invoke(null, traceTagAppValue);
    } catch (Exception e) {
      // Only failures thrown inside isTagEnabled are rethrown, unwrapped when they are runtime
      // exceptions; other reflection failures leave the result false.
      if (e instanceof InvocationTargetException) {
        final Throwable cause = e.getCause();
        if (cause instanceof RuntimeException) {
          throw (RuntimeException) cause;
        } else {
          throw new RuntimeException(cause);
        }
      }
    }

    return result;
  }

  public static Method insertReorderBarrierMethod;
  public static Method insertInorderBarrierMethod;
  public static boolean barrierMethodsLoaded = false;

  /**
   * Enables or disables Z reordering on the canvas; before Android Q this goes through the hidden
   * barrier methods of {@link Canvas}.
   */
  @SuppressLint("SoonBlockedPrivateApi")
  public static void setCanvasZ(Canvas canvas, boolean enabledZ) {
    int apiVersion = Build.VERSION.SDK_INT;
    if (apiVersion >= Build.VERSION_CODES.Q) {
      if (enabledZ) {
        canvas.enableZ();
      } else {
        canvas.disableZ();
      }
    } else if (apiVersion == Build.VERSION_CODES.P) {
      // Pie is rejected outright rather than falling through to the reflective path.
      throw new IllegalStateException("This method doesn't work on Pie!");
    } else {
      if (!barrierMethodsLoaded) {
        try {
          insertReorderBarrierMethod = Canvas.class.getDeclaredMethod("insertReorderBarrier");
          insertReorderBarrierMethod.setAccessible(true);
          insertInorderBarrierMethod = Canvas.class.getDeclaredMethod("insertInorderBarrier");
          insertInorderBarrierMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
          // Silently fail...
        }
        // The flag is set even when the lookup fails, so it is never retried; any missing method
        // stays null and its call is skipped.
        barrierMethodsLoaded = true;
      }

      try {
        if (enabledZ && insertReorderBarrierMethod != null) {
          insertReorderBarrierMethod.invoke(canvas);
        }
        if (!enabledZ && insertInorderBarrierMethod != null) {
          insertInorderBarrierMethod.invoke(canvas);
        }
      } catch (IllegalAccessException ignored) {
      } catch (InvocationTargetException e) {
        // Access failures are ignored, but exceptions thrown by the hidden method itself are
        // rethrown wrapped in a RuntimeException.
        throw new RuntimeException(e.getCause());
      }
    }
  }

  /**
   * Returns the [NavController] of this [Fragment], looked up through [NavHostFragment].
   *
   * @return the [NavController] from this Fragment.
   */
  public static final NavController findNavController(Fragment $this$findNavController) {
    Intrinsics.f($this$findNavController, "$this$findNavController");
    NavController controller = NavHostFragment.findNavController($this$findNavController);
    Intrinsics.b(controller, "NavHostFragment.findNavController(this)");
    return controller;
  }

  public static int getColumnIndexOrThrow(Cursor c, String name) {
    int index = c.getColumnIndex(name);
    if (index < 0) {
      // Falls back to the backtick-quoted name, so "id" also matches a column reported as "`id`".
      index = c.getColumnIndex("`" + name + "`");
      if (index < 0) {
        index = -1;
      }
    }
    if (index >= 0) {
      return index;
    }
    String availableColumns = "";
    try {
      // Listing the columns is best effort; if getColumnNames throws, the message shows an empty
      // list.
      availableColumns = Arrays.toString(c.getColumnNames());
    } catch (Exception e) {
      // ignore
    }
    throw new IllegalArgumentException(
        "column '" + name + "' does not exist. " + "Available columns: " + availableColumns);
  }

  public static <T> ObjectAnimator createPathAnimator(
      T target, Property<T, PointF> property, Path path) {
    // With a null converter, the points along the path are passed directly as the property's
    // PointF values.
    return ObjectAnimator.ofObject(target, property, null, path);
  }
}
