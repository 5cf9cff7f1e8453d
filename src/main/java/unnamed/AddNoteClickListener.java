package unnamed;

import android.content.Intent;
import android.view.View;

import com.torvodor.app.ui.notes.NotesEntryActivity;
import com.torvodor.app.ui.scanresult.ScanResultActivity;

/**
 * The scan result's note button: the note of the shown reading opens for editing, or a new note
 * for the reading. Request 102 reloads the chart when the note screen returns.
 */
public final class AddNoteClickListener implements View.OnClickListener {
    public final ScanResultActivity activity;

    public AddNoteClickListener(ScanResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        if (activity.isSelectedNoteCurrent()) {
            intent = NotesEntryActivity.createEditIntent(activity, activity.selectedNote, activity.selectedTimestamp);
        } else {
            intent = new Intent(activity, NotesEntryActivity.class);
            intent.setAction(Intent.ACTION_INSERT);
            intent.putExtra("com.jaldalin.app.us.extras.REALTIME_GLUCOSE", activity.selectedTimestamp);
        }
        Logger.tree.log("StartingActivity: %s", new Object[]{intent});
        activity.startActivityForResult(intent, 102);
    }
}
