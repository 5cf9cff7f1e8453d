/*
 * Reacts to each value of the exercise checkbox stream by showing or hiding the exercise group,
 * then asks the activity to recompute whether the exercise part changed.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

import android.view.View;

import com.torvodor.app.ui.notes.NotesEntryActivity;

/**
 * Shows the exercise part while its box is checked.
 */
public final class ExerciseCheckedConsumer implements Consumer<Boolean> {
    public final NotesEntryActivity activity;

    public ExerciseCheckedConsumer(NotesEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Boolean checked) {
        activity.exerciseGroup.setVisibility(checked ? View.VISIBLE : View.GONE);
        activity.updateExerciseChanged();
    }
}
