/*
 * Keeps a view shifted by a target offset from a recorded layout position. applyOffsets moves the
 * view by the difference between the wanted offset and its current one, and setTargetTop reapplies
 * the offsets only when the value changes, reporting whether it did.
 */
package unnamed;

import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewOffsetHelper {
    public final View view;
    public int layoutTop;
    public int layoutLeft;
    public int targetTop;
    public int targetLeft;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    public void applyOffsets() {
        View v = view;
        AtomicInteger nextId = ViewIds.nextGeneratedId;
        // With layoutTop 100, a current top of 110 and a target of 30, the delta is 20, moving the
        // top to 130; calling again with nothing changed gives a delta of 0.
        int deltaTop = targetTop - (v.getTop() - layoutTop);
        v.offsetTopAndBottom(deltaTop);
        int deltaLeft = targetLeft - (v.getLeft() - layoutLeft);
        v.offsetLeftAndRight(deltaLeft);
    }

    public boolean setTargetTop(int targetTop) {
        if (this.targetTop != targetTop) {
            this.targetTop = targetTop;
            applyOffsets();
            return true;
        }
        return false;
    }
}
