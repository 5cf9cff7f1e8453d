/*
 * Opens an OK dialog explaining pen dose errors when the banner is clicked.
 */
package unnamed;

import android.view.View;

import com.jaldalin.app.us.R;
import com.torvodor.app.types.PassingObjects;

import com.torvodor.app.ui.notes.NotesEntryActivity;

/**
 * Explains the pen dose error shown in the banner.
 */
public final class DoseErrorClickListener implements View.OnClickListener {
    public final NotesEntryActivity activity;

    public DoseErrorClickListener(NotesEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The dialog is shown immediately. Its reference is stored in the activity's dialogOk
        // field and replaces any dialog stored there before.
        activity.dialogOk = PassingObjects.Dialog.okRes(activity, R.string.novo_doseError_title,
                R.string.novo_doseError_details, 0, null).show();
    }
}
