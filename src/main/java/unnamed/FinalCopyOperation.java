package unnamed;

import com.torvodor.app.ui.common.DataMigrationActivity;

import java.io.File;
import java.io.IOException;

/**
 * The last copy from the previous app: what changed there since the first copy is copied again,
 * the previous app's export is cleared and nothing is pending any more.
 */
public final class FinalCopyOperation implements DataMigrationActivity.DataMigrationOperation {
    public final DataMigrationActivity activity;

    public FinalCopyOperation(DataMigrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(DataMigrationService service) throws android.os.RemoteException, IOException {
        activity.copyUriToFile(service.getExportUri(), DataMigrationActivity.getSasDbFile(activity));
        File notes = File.createTempFile("migratedNotes", ".db", activity.getCacheDir());
        try {
            activity.copyUriToFile(service.getImportUri(), notes);
            activity.copyNotesFromDatabase(notes, activity.getDatabasePath("app.db"));
        } finally {
            notes.delete();
        }
        service.clearExport();
        activity.saveHashes(null, null);
    }
}
