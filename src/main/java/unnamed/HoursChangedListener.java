/*
 * Hooks an hours NumberPicker to the notes entry screen: every value change, whatever the old and
 * new values, makes the activity re-check whether the exercise part changed.
 */
package unnamed;

import android.widget.NumberPicker;

import com.torvodor.app.ui.notes.NotesEntryActivity;

/**
 * An hours change re-checks whether the exercise part changed.
 */
public final class HoursChangedListener implements NumberPicker.OnValueChangeListener {
    public final NotesEntryActivity activity;

    public HoursChangedListener(NotesEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        activity.updateExerciseChanged();
    }
}
