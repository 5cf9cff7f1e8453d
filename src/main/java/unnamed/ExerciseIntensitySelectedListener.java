/*
 * Spinner listener of the notes entry screen. It maps the selected position to its exercise type
 * through the activity's adapter, publishes that type on the activity's subject and then refreshes
 * the changed state.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.torvodor.app.ui.notes.NotesEntryActivity;

/**
 * Publishes the chosen exercise intensity and re-checks whether the exercise part changed.
 */
public final class ExerciseIntensitySelectedListener implements AdapterView.OnItemSelectedListener {
    public final NotesEntryActivity activity;

    public ExerciseIntensitySelectedListener(NotesEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.exerciseTypeSubject.onNext(activity.exerciseTypeAdapter.getItem(position));
        activity.updateExerciseChanged();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
