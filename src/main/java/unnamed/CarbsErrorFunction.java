/*
 * Turns a unit's CarbsValidation into its error text by loading errorResId from the activity's
 * resources.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Function;

import com.torvodor.app.ui.notes.NotesEntryActivity;

/**
 * The carbs error message of the unit's validation.
 */
public final class CarbsErrorFunction implements Function<NotesEntryActivity.CarbsValidation, String> {
    public final NotesEntryActivity activity;

    public CarbsErrorFunction(NotesEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final String apply(NotesEntryActivity.CarbsValidation validation) {
        // The string is resolved through the activity, so the text follows its current locale.
        return activity.getString(validation.errorResId);
    }
}
