package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

import android.app.Activity;

import com.torvodor.app.ui.notes.NotesEntryActivity;

/**
 * Closes the form once the note is stored.
 */
public final class NoteActionConsumer implements Consumer<Boolean> {
    public final NotesEntryActivity activity;

    public NoteActionConsumer(NotesEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Boolean done) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
