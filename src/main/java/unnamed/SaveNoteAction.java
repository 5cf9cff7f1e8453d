package unnamed;

import android.content.DialogInterface;

import com.torvodor.app.database.NoteEntity;
import com.torvodor.app.ui.notes.NotesEntryActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Back-dialog save: stores the collected note in place of the one the form was loaded with, then
 * closes the form.
 */
public final class SaveNoteAction implements Function2<DialogInterface, Integer, Unit> {
    public final NotesEntryActivity activity;
    public final NoteEntity newNote;

    public SaveNoteAction(NotesEntryActivity activity, NoteEntity newNote) {
        this.activity = activity;
        this.newNote = newNote;
    }

    @Override
    public final Unit invoke(DialogInterface dialog, Integer which) {
        activity.navigator.replaceNote(activity.note, newNote);
        dialog.dismiss();
        activity.setResult(101, new android.content.Intent().putExtra("com.jaldalin.app.us.extras.NOTE", newNote));
        activity.finish();
        return Unit.INSTANCE;
    }
}
