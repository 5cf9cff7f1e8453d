/*
 * On every change of the minutes picker, whatever the old and new values, the activity's
 * updateExerciseChanged runs; neither the picker nor the two values are passed on.
 */
package unnamed;

import android.widget.NumberPicker;

import com.torvodor.app.ui.notes.NotesEntryActivity;

/**
 * A minutes change re-checks whether the exercise part changed.
 */
public final class MinutesChangedListener implements NumberPicker.OnValueChangeListener {
    public final NotesEntryActivity activity;

    public MinutesChangedListener(NotesEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        activity.updateExerciseChanged();
    }
}
