/*
 * Re-evaluates whether the pen dose changed whenever a dose type is selected.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

import com.torvodor.app.types.DoseType;

import com.torvodor.app.ui.notes.NotesEntryActivity;

/**
 * A dose type selection re-checks whether the pen dose changed.
 */
public final class DoseTypeSelectedConsumer implements Consumer<DoseType> {
    public final NotesEntryActivity activity;

    public DoseTypeSelectedConsumer(NotesEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(DoseType doseType) {
        // The selected type is not passed on; updatePenChanged reads the activity's state itself.
        activity.updatePenChanged();
    }
}
