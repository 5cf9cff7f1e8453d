/*
 * Handles a note store that fails: it logs the throwable with the activity's error text, then
 * shows an OK dialog with the error title and the note-save message.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

import com.jaldalin.app.us.R;
import com.torvodor.app.types.PassingObjects;

import com.torvodor.app.ui.notes.NotesEntryActivity;

/**
 * Logs a failed note store and tells the user.
 */
public final class NoteActionErrorConsumer implements Consumer<Throwable> {
    public final NotesEntryActivity activity;

    public NoteActionErrorConsumer(NotesEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Throwable throwable) {
        Logger.tree.error(throwable, "Note could not be stored", new Object[0]);
        // The shown dialog is kept in the activity's errorDialog, replacing any earlier reference
        // held there.
        activity.errorDialog = PassingObjects.Dialog.okRes(activity, R.string.errorTitle, R.string.noteSaveError, 0, null).show();
    }
}
