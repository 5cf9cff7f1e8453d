package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

import com.torvodor.app.ui.notes.NotesEntryActivity;

/**
 * Shows or clears the carbs error and refreshes the Done button.
 */
public final class CarbsErrorConsumer implements Consumer<String> {
    public final NotesEntryActivity activity;

    public CarbsErrorConsumer(NotesEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(String error) {
        // An empty message means the carbs input is valid.
        activity.isValid = error.isEmpty();
        activity.foodCarbsField.setError(activity.isValid ? null : error);
        activity.updateDoneButton();
    }
}
