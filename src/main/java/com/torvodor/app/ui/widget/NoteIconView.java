/*
 * Shows one note icon, chosen by which kinds of note have a positive count, plus a numeric badge
 * for the total count. Each setter stores a count or the dose-error flag and calls updateBadge.
 * updateBadge takes a drawable from getNoteDrawableRes, may swap it, and then sets the badge text
 * and visibility. The same presence bits feed getIconDescription, whose label is placed with the
 * raw counts into the JSON string returned as the content description.
 */
package com.torvodor.app.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldalin.app.us.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger;

public class NoteIconView extends FrameLayout {
    public int foodCount;
    public int insulinCount;
    public int exerciseCount;
    public int commentCount;
    public int penDoseCount;
    /**
     * When set, the insulin-bearing icons switch to their error drawables and the badge is hidden.
     */
    public boolean hasDoseError;

    public ImageView iconView;
    public TextView badgeView;

    public NoteIconView(Context context) {
        this(context, null, 0);
    }

    public NoteIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoteIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Gives the layout editor sample counts so that the preview shows an icon and a badge;
        // they must be set before updateBadge below reads them. Example: food 1, insulin 2 and
        // comment 3 form mask 13, which picks 2131230948 with a badge of 6.
        if (isInEditMode()) {
            foodCount = 1;
            insulinCount = 2;
            commentCount = 3;
        }

        inflate(context, R.layout.noteicon, this);

        iconView = (ImageView) findViewById(R.id.icon);
        badgeView = (TextView) findViewById(R.id.badge);

        updateBadge();

        // FrameLayout skips its own drawing by default, and this call clears that flag.
        setWillNotDraw(false);
    }

    /**
     * Builds a presence mask with one bit for each kind whose count is positive, whatever its
     * size, and maps the mask to a drawable. Example: food 2 and insulin 1 give 8|4 = 12. A
     * comment alone gives 1 and, like every mask without a case, falls to default.
     */
    private int getNoteDrawableRes() {
        final int PEN_DOSE = 1 << 4; //16
        final int FOOD = 1 << 3; //8
        final int INSULIN = 1 << 2; //4
        final int EXERCISE = 1 << 1; //2
        final int COMMENT = 1;

        int result = 0;
        result = penDoseCount > 0 ? result | PEN_DOSE : result;
        result = foodCount > 0 ? result | FOOD : result;
        result = insulinCount > 0 ? result | INSULIN : result;
        result = exerciseCount > 0 ? result | EXERCISE : result;
        result = commentCount > 0 ? result | COMMENT : result;

        //this switch is heavily based on binary representations of ints, read the comments after the case statement
        switch (result) {
            case 0:
                // Returning 0 leaves the ImageView without an image when every count is zero or
                // below.
                return 0;
            case EXERCISE: //2
                return 2131230938;
            case INSULIN: //4
            case PEN_DOSE: //16
                return hasDoseError ? R.drawable.ic_dose_error : 2131230963;
            case INSULIN | COMMENT: //5
            case INSULIN | EXERCISE: //6
            case INSULIN | EXERCISE | COMMENT: //7
            case FOOD | INSULIN | COMMENT: //13
            case FOOD | INSULIN | EXERCISE: //14
            case PEN_DOSE | COMMENT: //17
            case PEN_DOSE | EXERCISE: //18
            case PEN_DOSE | EXERCISE | COMMENT: //19
            case PEN_DOSE | FOOD | COMMENT: //25
            case PEN_DOSE | FOOD | EXERCISE: //26
            case PEN_DOSE | FOOD | EXERCISE | COMMENT: //27
                // Mixes of insulin or pen dose with other kinds share one drawable. A mask with
                // both the insulin bit and the pen-dose bit, such as 20, has no case and goes to
                // default; updateBadge then swaps that result.
                return hasDoseError ? R.drawable.ic_food_note_insulin_error : 2131230948;
            case FOOD: //8
                return 2131230943;
            case FOOD | INSULIN: //12
            case FOOD | PEN_DOSE: //24
                return hasDoseError ? R.drawable.ic_food_insulin_error : 2131230945;
            default:
                return 2131231006;
        }
    }

    // Picks the icon and shows a count badge unless a dose error is flagged.
    public final void updateBadge() {
        int drawable = getNoteDrawableRes();
        // Example: insulin 1 and pen dose 1 give mask 20, which falls to the default drawable.
        // This check replaces it with the same choice as the listed insulin mixes.
        if (drawable == 2131231006 && ((penDoseCount > 0) || (insulinCount > 0))) {
            drawable = hasDoseError ? R.drawable.ic_food_note_insulin_error : 2131230948;
        }
        iconView.setImageResource(drawable);
        int badgeCount = foodCount + insulinCount + exerciseCount + commentCount + penDoseCount;
        // For these two drawables a total of exactly 2 is lowered to 1, so the badge hides.
        // Example: food 1 and insulin 1 give mask 12 and a total of 2, so no badge is shown. Food
        // 2 and insulin 1 give a total of 3 and show "3".
        if ((drawable == 2131230945 || drawable == 2131230948) && badgeCount == 2) {
            badgeCount = 1;
        }
        if (badgeCount > 1 && !hasDoseError) {
            badgeView.setVisibility(VISIBLE);
            badgeView.setText(String.valueOf(badgeCount));

        } else {
            badgeView.setVisibility(GONE);
        }
    }

    @SuppressLint("GetContentDescriptionOverride")
    @Override
    public CharSequence getContentDescription() {
        JSONObject contentJsonObject = new JSONObject();
        try {
            contentJsonObject.put("food count", foodCount);
            contentJsonObject.put("insulin count", insulinCount);
            contentJsonObject.put("exercise count", exerciseCount);
            contentJsonObject.put("comment count", commentCount);
            contentJsonObject.put("penDose count", penDoseCount);
            contentJsonObject.put("icon", getIconDescription());
        } catch (JSONException e) {
            Logger.LOGGER.error(e);
        }
        return contentJsonObject.toString();
    }

    /**
     * Uses the same mask as getNoteDrawableRes but names fewer cases. For example, mask 5 (insulin
     * and comment) reads "Note Icon" while it draws the insulin-note drawable.
     */
    private String getIconDescription() {
        final int PEN_DOSE = 1 << 4; //16
        final int FOOD = 1 << 3; //8
        final int INSULIN = 1 << 2; //4
        final int EXERCISE = 1 << 1; //2
        final int COMMENT = 1;

        int result = 0;
        result = penDoseCount > 0 ? result | PEN_DOSE : result;
        result = foodCount > 0 ? result | FOOD : result;
        result = insulinCount > 0 ? result | INSULIN : result;
        result = exerciseCount > 0 ? result | EXERCISE : result;
        result = commentCount > 0 ? result | COMMENT : result;

        switch (result) {
            case 0:
                return "No Icon";
            case EXERCISE: //2
                return "Exercise Icon";
            case INSULIN: //4
                return "Insulin Icon";
            case FOOD: //8
                return "Food Icon";
            case FOOD | INSULIN: //12
                return "Food/Insulin Icon";
            case PEN_DOSE: //16
                return "PenDose Icon";
            default:
                return "Note Icon";
        }
    }

    /**
     * The badge text gets a quarter of the given height in pixels; for example, 80 px gives 20 px
     * text.
     */
    public void setBadgeSizeFromParentHeight(float height) {
        float size = height / 4;
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Each setter redraws at once, so setting several counts runs updateBadge once per call.
     */
    public void setCommentCount(int count) {
        commentCount = count;
        updateBadge();
    }

    public void setExerciseCount(int count) {
        exerciseCount = count;
        updateBadge();
    }

    public void setFoodCount(int count) {
        foodCount = count;
        updateBadge();
    }

    public void setHasDoseError(boolean hasError) {
        hasDoseError = hasError;
        updateBadge();
    }

    public void setInsulinCount(int count) {
        insulinCount = count;
        updateBadge();
    }

    public void setPenDoseCount(int count) {
        penDoseCount = count;
        updateBadge();
    }
}
