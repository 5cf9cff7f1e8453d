package unnamed;

import com.torvodor.app.ui.common.DataMigrationActivity;

import java.io.File;
import java.io.IOException;

/**
 * The first copy from the previous app: its sensor database replaces this app's, and its notes
 * are merged into this app's database. The files' digests are kept, so the final copy is still
 * pending.
 */
public final class InitialCopyOperation implements DataMigrationActivity.DataMigrationOperation {
    public final DataMigrationActivity activity;

    public InitialCopyOperation(DataMigrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(DataMigrationService service) throws android.os.RemoteException, IOException {
        File sasDb = DataMigrationActivity.getSasDbFile(activity);
        activity.copyUriToFile(service.getExportUri(), sasDb);
        File notes = File.createTempFile("migratedNotes", ".db", activity.getCacheDir());
        try {
            activity.copyUriToFile(service.getImportUri(), notes);
            activity.copyNotesFromDatabase(notes, activity.getDatabasePath("app.db"));
            activity.saveHashes(FileDigests.sha1(sasDb), FileDigests.sha1(notes));
        } finally {
            notes.delete();
        }
    }
}
