package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

import android.view.View;

import com.torvodor.app.ui.notes.NotesEntryActivity;

/**
 * Shows the long-acting insulin field while its box is checked.
 */
public final class SlowInsulinCheckedConsumer implements Consumer<Boolean> {
    public final NotesEntryActivity activity;

    public SlowInsulinCheckedConsumer(NotesEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Boolean checked) {
        // For an existing note, a change is a checked state that differs from the stored dose.
        activity.slowInsulinChanged = activity.note == null ? checked : checked != activity.note.hasSlowInsulinDose();
        activity.slowInsulinGroup.setVisibility(checked ? View.VISIBLE : View.GONE);
        activity.updateDoneButton();
    }
}
