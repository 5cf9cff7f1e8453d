/*
 * Spinner listener of the notes entry screen. It maps the selected position to its food type
 * through the activity's adapter, publishes that type on the activity's subject and then refreshes
 * the food changed state.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.torvodor.app.ui.notes.NotesEntryActivity;

/**
 * Publishes the chosen food type and re-checks whether the food part changed.
 */
public final class FoodTypeSelectedListener implements AdapterView.OnItemSelectedListener {
    public final NotesEntryActivity activity;

    public FoodTypeSelectedListener(NotesEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.foodTypeSubject.onNext(activity.foodTypeAdapter.getItem(position));
        activity.updateFoodChanged();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
