/*
 * Installs the input filters that CarbInputFiltersFunction picks for each unit on the notes
 * screen's carbs field.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

import android.text.InputFilter;

import com.torvodor.app.ui.notes.NotesEntryActivity;

/**
 * Applies the unit's input filters to the carbs field.
 */
public final class CarbInputFiltersConsumer implements Consumer<InputFilter[]> {
    public final NotesEntryActivity activity;

    public CarbInputFiltersConsumer(NotesEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(InputFilter[] filters) {
        // setFilters replaces any filters the field had, so only the latest unit's length limit
        // applies.
        activity.foodCarbsField.setFilters(filters);
    }
}
