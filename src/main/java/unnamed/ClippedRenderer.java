/*
 * Fills or paints a region bounded by an arbitrary path, for the chart renderers that extend this
 * class. Both methods save the canvas, clip it to the path, draw, and then restore to the saved
 * count. Because of that, the clip never carries over into later drawing on the same canvas.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

public abstract class ClippedRenderer extends BaseRenderer {
    public ClippedRenderer(final ChartContext chartContext, ViewPortHandler viewPortHandler) {
        super(chartContext, viewPortHandler);
    }

    public void fillClippedColor(Canvas canvas, Path path, int color, int alpha) {
        DisplayMetrics metrics = DisplayUtils.metrics;
        int saveCount = canvas.save();
        canvas.clipPath(path);
        // Only the low 24 RGB bits of color are kept, and alpha becomes the top byte. For example,
        // color 0xFF336699 with alpha 128 gives 0x80336699. Only the low 8 bits of alpha survive
        // the shift, so alpha should be 0-255.
        canvas.drawColor((alpha << 24) | (color & 0xffffff));
        canvas.restoreToCount(saveCount);
    }

    public void drawClippedDrawable(Canvas canvas, Path path, Drawable drawable) {
        DisplayMetrics metrics = DisplayUtils.metrics;
        int saveCount = canvas.save();
        canvas.clipPath(path);
        RectF contentRect = this.viewPortHandler.contentRect;

        // The float edges of the content rectangle are truncated to int for setBounds. The
        // drawable is stretched over the whole content area and the path clip then crops it.
        int left = (int) contentRect.left;
        int top = (int) contentRect.top;
        int right = (int) contentRect.right;
        int bottom = (int) contentRect.bottom;

        drawable.setBounds(left, top, right, bottom);
        drawable.draw(canvas);

        // Restoring to the saved count drops the clip even if the drawable itself saved canvas
        // state without restoring it.
        canvas.restoreToCount(saveCount);
    }
}
