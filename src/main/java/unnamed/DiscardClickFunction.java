package unnamed;

import io.reactivex.rxjava3.functions.Function;

import com.torvodor.app.ui.notes.NotesEntryActivity;

/**
 * A discard click tells whether the stored note is to be deleted.
 */
public final class DiscardClickFunction implements Function<Object, Boolean> {
    public final NotesEntryActivity activity;

    public DiscardClickFunction(NotesEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Boolean apply(Object click) {
        // The button deletes a stored note; for a new note or a pen dose it only closes the form.
        return activity.note != null && !activity.hasPenDose;
    }
}
