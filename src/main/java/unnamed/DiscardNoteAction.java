/*
 * Dialog button callback, callable from Kotlin, that closes the dialog and then finishes the notes
 * form.
 */
package unnamed;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import com.torvodor.app.ui.notes.NotesEntryActivity;

/**
 * Back-dialog discard: closes the form without saving.
 */
public final class DiscardNoteAction implements Function2<DialogInterface, Integer, Unit> {
    public final NotesEntryActivity activity;

    public DiscardNoteAction(NotesEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Unit invoke(DialogInterface dialog, Integer which) {
        // Closing the dialog before finishing keeps it from outliving the activity's window.
        dialog.dismiss();
        activity.finish();
        // Kotlin's Function2 needs a Unit result.
        return Unit.INSTANCE;
    }
}
