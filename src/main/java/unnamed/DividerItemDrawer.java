/*
 * Draws one divider beside a RecyclerView child. The drawable's left edge sits just past the
 * child's right edge plus its right margin and rounded horizontal translation. Its right edge is
 * that left edge plus the drawable's intrinsic height, and it spans from top to bottom.
 */
package unnamed;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public final class DividerItemDrawer implements ItemFunction {
    public final DividerDecoration decorator;
    public final int top;
    public final int bottom;
    public final Canvas canvas;

    public DividerItemDrawer(DividerDecoration dividerDecoration, int top, int bottom, Canvas canvas) {
        this.decorator = dividerDecoration;
        this.top = top;
        this.bottom = bottom;
        this.canvas = canvas;
    }

    @Override
    public final Object drawItem(Object obj) {
        DividerDecoration dividerDecoration = this.decorator;
        int i = this.top;
        int i2 = this.bottom;
        Canvas canvas = this.canvas;
        View view = (View) obj;
        Objects.requireNonNull(dividerDecoration);
        // The child's layout params must be RecyclerView.LayoutParams, or this cast throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        int right = view.getRight() + layoutParams.rightMargin;
        // Example: right 100, right margin 8 and translation 2.6 give a left edge of 111; with
        // intrinsic height 4 the bounds run from 111 to 115.
        int round = Math.round(view.getTranslationX()) + right;
        int intrinsicHeight = dividerDecoration.divider.getIntrinsicHeight() + round;
        dividerDecoration.divider.setBounds(round, i, intrinsicHeight, i2);
        dividerDecoration.divider.draw(canvas);
        return UnitValue.INSTANCE;
    }
}
