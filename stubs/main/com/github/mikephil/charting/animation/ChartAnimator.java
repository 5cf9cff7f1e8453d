/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart is not served): the members
 * the app uses, with their plain drawing. */
package com.github.mikephil.charting.animation;

/** Charts are drawn whole; the phases stay at 1. */
public class ChartAnimator {
    protected float mPhaseY = 1f;
    protected float mPhaseX = 1f;

    public float getPhaseY() {
        return mPhaseY;
    }

    public float getPhaseX() {
        return mPhaseX;
    }
}
