package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

import com.torvodor.app.ui.notes.NotesEntryActivity;

/**
 * Shows or clears the error of the rapidInsulinField and refreshes the Done button.
 */
public final class FastInsulinErrorConsumer implements Consumer<String> {
    public final NotesEntryActivity activity;

    public FastInsulinErrorConsumer(NotesEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(String error) {
        activity.rapidInsulinField.setError(error.isEmpty() ? null : error);
        // Both dose fields must be free of errors.
        activity.isDoseValid = activity.rapidInsulinField.getError() == null && activity.slowInsulinField.getError() == null;
        activity.updateDoneButton();
    }
}
