/*
 * Draws one text label per call on a fixed canvas, at the y offset given at construction, using
 * the renderer's paint.
 */
package unnamed;

import android.graphics.Canvas;

public final class LabelDrawer implements PairConsumer
{
    public final LabelRenderer renderer;
    public final Canvas canvas;
    public final float offsetY;
    
    public LabelDrawer(final LabelRenderer renderer, final Canvas canvas, final float offsetY) {
        this.renderer = renderer;
        this.canvas = canvas;
        this.offsetY = offsetY;
    }
    
    @Override
    public final void accept(final Object o, final Object o2) {
        final ChartRenderer renderer = this.renderer;
        final Canvas canvas = this.canvas;
        final float y = this.offsetY;
        // The pair must be a String label and a Float x position; other types fail the casts.
        final String label = (String)o;
        final Float x = (Float)o2;
        canvas.drawText(label, x.floatValue(), y, renderer.paint);
    }
}
