/*
 * Layout whose drawable state carries a glucose state, so a state-list background can pick a color
 * per state. setGlucoseState stores the state and refreshes the drawable state;
 * onCreateDrawableState then adds the one matching custom state attribute. getContentDescription
 * reports the background's current color rather than text, read from a StateListDrawable when one
 * is set.
 */
package com.torvodor.app.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jaldalin.app.us.R;
import com.torvodor.app.types.GlucoseState;

import unnamed.Logger;

public class GlucoseStateLayout extends RelativeLayout {

    /**
     * Each array holds one custom state attribute, in the form mergeDrawableStates expects.
     */
    public static final int[] STATE_NONE = {R.attr.state_glucose_none};
    public static final int[] STATE_LOW = {R.attr.state_glucose_low};
    public static final int[] STATE_DANGER_LOW = {R.attr.state_glucose_danger_low};
    public static final int[] STATE_BELOW_TARGET = {R.attr.state_glucose_below_target};
    public static final int[] STATE_NORMAL = {R.attr.state_glucose_normal};
    public static final int[] STATE_ABOVE_TARGET = {R.attr.state_glucose_above_target};
    public static final int[] STATE_DANGER_HIGH = {R.attr.state_glucose_danger_high};
    public static final int[] STATE_HIGH = {R.attr.state_glucose_high};

    /**
     * Starts as NONE after construction, but is null while the superclass constructor runs.
     */
    public GlucoseState glucoseState;

    public GlucoseStateLayout(Context context) {
        this(context, null);
    }

    public GlucoseStateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GlucoseStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        glucoseState = GlucoseState.NONE;
    }

    @Override
    @SuppressLint("GetContentDescriptionOverride")
    public CharSequence getContentDescription() {

        // Stays 0 when the current drawable is not a ColorDrawable or the background is not a
        // StateListDrawable, giving "#0". Example: a current color of 0xFF00FF00 gives
        // "#ff00ff00", as Integer.toHexString drops leading zeros.
        int color = 0;

        if (getBackground() != null && getBackground() instanceof StateListDrawable) {
            StateListDrawable drawable = (StateListDrawable) getBackground();

            if (drawable.getCurrent() instanceof ColorDrawable) {
                color = ((ColorDrawable) drawable.getCurrent()).getColor();
            }
        } else {
            Logger.instance.warn("Layout is no longer using StateListDrawables.  Content Description is unreliable");
        }

        return String.format("#%s", Integer.toHexString(color));
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Seven extra slots are reserved beyond the caller's request; mergeDrawableStates needs
        // free room in the array for the one state added below.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 7);

        // The state is still unset while the super constructor runs
        if (glucoseState != null) {
            switch (glucoseState) {

                case LOW:
                    mergeDrawableStates(drawableState, STATE_LOW);
                    break;

                case DANGER_LOW:
                    mergeDrawableStates(drawableState, STATE_DANGER_LOW);
                    break;

                case BELOW_TARGET:
                    mergeDrawableStates(drawableState, STATE_BELOW_TARGET);
                    break;

                case NORMAL:
                    mergeDrawableStates(drawableState, STATE_NORMAL);
                    break;

                case ABOVE_TARGET:
                    mergeDrawableStates(drawableState, STATE_ABOVE_TARGET);
                    break;

                case DANGER_HIGH:
                    mergeDrawableStates(drawableState, STATE_DANGER_HIGH);
                    break;

                case HIGH:
                    mergeDrawableStates(drawableState, STATE_HIGH);
                    break;

                // Covers NONE and any state not listed.
                default:
                    mergeDrawableStates(drawableState, STATE_NONE);
                    break;
            }
        }

        return drawableState;
    }

    public GlucoseState getGlucoseState() {
        return glucoseState;
    }

    /**
     * A null state skips the description but still refreshes, and then no glucose state is merged.
     */
    public void setGlucoseState(GlucoseState glucoseState) {
        this.glucoseState = glucoseState;
        if (glucoseState != null) {
            setContentDescription(String.format("GLUCOSE STATE %s", glucoseState.name()));
        }
        refreshDrawableState();
    }
}
