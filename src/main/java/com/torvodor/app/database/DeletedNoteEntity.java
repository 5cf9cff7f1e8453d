/*
 * Marks a note as deleted by storing a row in the ORMLite table deletedNotes that refers to the
 * note's Id, in a column declared with ON DELETE CASCADE on notes.
 */
package com.torvodor.app.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "deletedNotes")
public class DeletedNoteEntity {

    @DatabaseField(generatedId = true, columnName = "Id")
    public int deletionId;

    @DatabaseField(columnDefinition = "integer REFERENCES 'notes'('Id') ON DELETE CASCADE", foreign = true)
    public NoteEntity note;

    @SuppressWarnings("unused") // ORMLite
    public DeletedNoteEntity() {}

    public DeletedNoteEntity(NoteEntity note) {
        this.note = note;
    }

    public NoteEntity getNote() {
        return note;
    }

}
