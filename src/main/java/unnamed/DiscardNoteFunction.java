package unnamed;

import io.reactivex.rxjava3.functions.Function;

import io.reactivex.rxjava3.functions.Action;

import com.torvodor.app.database.NoteEntity;

import com.torvodor.app.ui.notes.NotesEntryActivity;

/**
 * The store action of the discard button.
 */
public final class DiscardNoteFunction implements Function<Boolean, Action> {
    public final NotesEntryActivity activity;

    public DiscardNoteFunction(NotesEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Action apply(Boolean delete) {
        final NoteEntity note = activity.note;
        return () -> {
            if (delete) {
                activity.navigator.deleteNote(note);
                // The logbook detail that opened the form drops the deleted note (result 100).
                activity.setResult(100);
            }
        };
    }
}
