/*
 * Handles a click by finishing the blood-glucose entry activity. Nothing is stored first, and the
 * clicked view is ignored.
 */
package unnamed;

import android.view.View;

import com.torvodor.app.ui.notes.ManualBgEntryActivity;

/**
 * Leaves the blood-glucose entry without saving.
 */
public final class DiscardClickListener implements View.OnClickListener {
    public final ManualBgEntryActivity activity;

    public DiscardClickListener(ManualBgEntryActivity manualBgEntryActivity) {
        this.activity = manualBgEntryActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
