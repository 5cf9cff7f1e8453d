/*
 * Reads a motion keyframe's position settings from the styled attributes of an XML element, and
 * provides lookups used when placing a view on a motion path. The percent and direction choices
 * are stored as indices into two static tables, and the resolved x and y pairs are copied into
 * instance fields. updateForDirection rewrites the layout-dependent table rows for right-to-left
 * or left-to-right, then re-resolves the pairs. The tables are static and shared, so one
 * instance's call changes what every later lookup by any instance sees.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.motion.widget.MotionLayout;

import org.xmlpull.v1.XmlPullParser;

public class KeyPosition {
    /** x and y fractions, picked by percentXIndex */
    public static final float[][] PERCENT_POSITIONS = {
            {0.5f, 0.0f},
            {0.0f, 0.5f},
            {1f, 0.5f},
            {0.5f, 1f},
            {0.5f, 0.5f},
            {0.0f, 0.5f},
            {1f, 0.5f}
    };

    /** x and y direction components, picked by directionIndex */
    public static final float[][] PATH_DIRECTIONS = {
            { 0.0f, -1.0f},
            { 0.0f, 1.0f},
            {-1.0f, 0.0f},
            {1.0f, 0.0f},
            {-1.0f, 0.0f},
            {1.0f, 0.0f}
    };
    public float pathX;
    public float pathY;
    public int percentXIndex = 0;
    public int directionIndex = 0;
    public int transitionType = 0;
    public int targetId = -1;
    public int transitionViewId = -1;
    public int relativeToId = -1;
    public float percentY = 0.5f;
    public float percentX = 0.5f;
    public float directionX = 0f;
    public float directionY = 1f;
    public boolean autoDirection = false;
    public float[] pointBuffer = new float[2];
    public float pathRadius = 4.0f;
    public float pathStretch = 1.2f;
    public boolean visible = true;
    public float fadeScale = 1f;
    public int curveType = 0;
    public float sizeRadius = 10f;

    public final MotionLayout layout;

    public KeyPosition(Context context, MotionLayout layout, XmlPullParser parser) {
        this.layout = layout;
        TypedArray a = context.obtainStyledAttributes(Xml.asAttributeSet(parser), MotionV14.keyPositionAttrs);
        // Only attributes present on the element are visited, so every other field keeps its
        // initializer default.
        int n = a.getIndexCount();
        // the numbers are indices into MotionV14.keyPositionAttrs
        for (int i = 0; i < n; i++) {
            int index = a.getIndex(i);
            if (index == 9) {
                targetId = a.getResourceId(index, targetId);
            } else if (index == 10) {
                // The value must be 0-6, and the pair is resolved at once from the current table.
                // For example, index 2 gives percentX 1 and percentY 0.5.
                percentXIndex = a.getInt(index, percentXIndex);
                percentX = PERCENT_POSITIONS[percentXIndex][0];
                percentY = PERCENT_POSITIONS[percentXIndex][1];
            } else if (index == 0) {
                // The value must be 0-5. For example, index 1 gives directionX 0 and directionY 1.
                directionIndex = a.getInt(index, directionIndex);
                directionX = PATH_DIRECTIONS[directionIndex][0];
                directionY = PATH_DIRECTIONS[directionIndex][1];
            } else if (index == 5) {
                pathRadius = a.getFloat(index, pathRadius);
            } else if (index == 4) {
                pathStretch = a.getFloat(index, pathStretch);
            } else if (index == 6) {
                visible = a.getBoolean(index, visible);
            } else if (index == 1) {
                fadeScale = a.getFloat(index, fadeScale);
            } else if (index == 2) {
                sizeRadius = a.getFloat(index, sizeRadius);
            } else if (index == 11) {
                transitionViewId = a.getResourceId(index, transitionViewId);
            } else if (index == 8) {
                this.transitionType = a.getInt(index, this.transitionType);
            } else if (index == 7) {
                // Unlike the other branches, this falls back to 0 rather than to the field's
                // current value.
                curveType = a.getInteger(index, 0);
            } else if (index == 3) {
                relativeToId = a.getResourceId(index, 0);
            }
        }
        // Recycling returns the TypedArray to the system, so it must not be read after this line.
        a.recycle();

    }

    /**
     * Returns null when no transition view id was set or the view is not found in v. Otherwise it
     * fills the caller's bounds with the view's edges relative to its parent and returns that same
     * object.
     */
    public RectF computeTargetBounds(ViewGroup v, RectF bounds) {
        if (transitionViewId == -1) {
            return null;
        }
        View view = v.findViewById(transitionViewId);
        if (view == null) {
            return null;
        }
        bounds.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        return bounds;
    }

    public void updateForDirection(boolean rtl) {
        // entries 4-6 mirror their counterparts for right-to-left layouts
        if (rtl) {
            // For right-to-left, direction row 4 becomes (1, 0) and row 5 becomes (-1, 0). Percent
            // row 5 becomes (1, 0.5) and row 6 becomes (0, 0.5). Rows are assigned by reference,
            // so the mirrored rows share their inner arrays.
            PATH_DIRECTIONS[4] = PATH_DIRECTIONS[3];
            PATH_DIRECTIONS[5] = PATH_DIRECTIONS[2];
            PERCENT_POSITIONS[5] = PERCENT_POSITIONS[2];
            PERCENT_POSITIONS[6] = PERCENT_POSITIONS[1];
        } else {
            PATH_DIRECTIONS[4] = PATH_DIRECTIONS[2];
            PATH_DIRECTIONS[5] = PATH_DIRECTIONS[3];
            PERCENT_POSITIONS[5] = PERCENT_POSITIONS[1];
            PERCENT_POSITIONS[6] = PERCENT_POSITIONS[2];
        }
        // The pairs are re-resolved so this instance's fields match the rewritten tables. Other
        // instances keep their old values until they call this method too.
        percentX = PERCENT_POSITIONS[percentXIndex][0];
        percentY = PERCENT_POSITIONS[percentXIndex][1];
        directionX = PATH_DIRECTIONS[directionIndex][0];
        directionY = PATH_DIRECTIONS[directionIndex][1];
    }

    @Override
    public String toString() {
        // The text form shows only the direction pair.
        return directionX + " , " + directionY;
    }
}
