package unnamed;

import com.torvodor.app.database.AppDatabaseImpl;
import com.torvodor.app.database.NoteEntity;

import java.sql.SQLException;
import java.util.concurrent.Callable;

/**
 * Replaces an edited note inside one transaction: the old note is marked deleted (with its
 * deletion record) and the new one is stored as a new row. With no old note (a note the user
 * adds) only the new one is stored.
 */
public final class ReplaceNoteTask implements Callable<Integer> {
    public final AppDatabaseImpl database;
    public final NoteEntity newNote;
    public final NoteEntity oldNote;

    public ReplaceNoteTask(AppDatabaseImpl database, NoteEntity newNote, NoteEntity oldNote) {
        this.database = database;
        this.newNote = newNote;
        this.oldNote = oldNote;
    }

    @Override
    public Integer call() throws SQLException {
        if (oldNote != null) {
            database.markNoteDeleted(oldNote);
        }
        return database.noteDao.create(newNote);
    }
}
