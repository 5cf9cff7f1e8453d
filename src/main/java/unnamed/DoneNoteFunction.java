package unnamed;

import io.reactivex.rxjava3.functions.Function;

import io.reactivex.rxjava3.functions.Action;

import android.content.Intent;

import com.torvodor.app.database.NoteEntity;

import com.torvodor.app.ui.notes.NotesEntryActivity;

/**
 * The store action that saves the collected note.
 */
public final class DoneNoteFunction implements Function<NoteEntity, Action> {
    public final NotesEntryActivity activity;

    public DoneNoteFunction(NotesEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Action apply(NoteEntity newNote) {
        // A new note is added; an edited one replaces the note it was loaded from.
        final NoteEntity oldNote = activity.note;
        return () -> {
            activity.navigator.replaceNote(oldNote, newNote);
            // The logbook detail that opened the form shows the stored note (result 101).
            activity.setResult(101, new Intent().putExtra("com.jaldalin.app.us.extras.NOTE", newNote));
        };
    }
}
