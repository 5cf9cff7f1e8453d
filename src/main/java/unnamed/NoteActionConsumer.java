package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

import com.torvodor.app.ui.notes.NotesEntryActivity;

/**
 * Closes the form once the note is stored; the store action has set the result.
 */
public final class NoteActionConsumer implements Consumer<Boolean> {
    public final NotesEntryActivity activity;

    public NoteActionConsumer(NotesEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Boolean done) {
        activity.finish();
    }
}
