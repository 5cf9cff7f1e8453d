/*
 * Reacts to each edit of the carbs field by asking the notes screen to recompute whether the food
 * entry changed.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

import com.torvodor.app.ui.notes.NotesEntryActivity;

/**
 * A carbs edit re-checks whether the food part changed.
 */
public final class CarbsTextChangedConsumer implements Consumer<CharSequence> {
    public final NotesEntryActivity activity;

    public CarbsTextChangedConsumer(NotesEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(CharSequence text) {
        // The emitted text itself is not used here.
        activity.updateFoodChanged();
    }
}
