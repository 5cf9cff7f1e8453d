/*
 * Spinner adapter over the ExerciseType constants. Each label comes from the constant's string
 * resource, resolved through the notes activity.
 */
package unnamed;

import android.content.Context;

import com.torvodor.app.types.ExerciseType;
import com.torvodor.app.ui.notes.NotesEntryActivity;

/**
 * Exercise intensity spinner, each level shown with its own string.
 */
public final class ExerciseTypeAdapter extends EnumSpinnerAdapter<ExerciseType> {
    public final NotesEntryActivity activity;

    public ExerciseTypeAdapter(NotesEntryActivity activity, Context context, Class<ExerciseType> enumClass) {
        super(context, enumClass);
        this.activity = activity;
    }

    @Override
    public String formatEnum(Enum anEnum) {
        // The cast holds because the adapter is built for ExerciseType only; a constant of any
        // other enum would throw ClassCastException.
        return activity.getString(((ExerciseType) anEnum).stringResId);
    }
}
