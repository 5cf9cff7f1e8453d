/*
 * Maps a Done click to the note built from the notes form's current fields.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Function;

import com.torvodor.app.database.NoteEntity;

import com.torvodor.app.ui.notes.NotesEntryActivity;

/**
 * A Done click collects the note from the form.
 */
public final class DoneClickFunction implements Function<Object, NoteEntity> {
    public final NotesEntryActivity activity;

    public DoneClickFunction(NotesEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final NoteEntity apply(Object click) {
        // The click value is ignored. The note is collected at the moment of the click, so later
        // edits are not included.
        return activity.collectNote();
    }
}
