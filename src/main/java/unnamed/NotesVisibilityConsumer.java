/*
 * Rx consumer that receives a Boolean saying whether a food note exists. It stores the value on
 * the activity, refreshes the food-change state once a note is present, and shows or hides the
 * food group.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

import com.torvodor.app.ui.notes.NotesEntryActivity;

public final class NotesVisibilityConsumer implements Consumer<Object>
{
    public final NotesEntryActivity activity;
    
    @Override
    public final void accept(final Object o) {
        final NotesEntryActivity activity = this.activity;
        // A non-Boolean item throws ClassCastException; a null item is stored and then throws at
        // booleanValue.
        final Boolean hasFoodNote = (Boolean) o;
        activity.hasFoodNote = hasFoodNote;
        if (activity.note != null) {
            activity.updateFoodChanged();
        }
        // VISIBLE when true, GONE otherwise
        activity.foodGroup.setVisibility(hasFoodNote.booleanValue() ? 0 : 8);
    }

    public NotesVisibilityConsumer(final NotesEntryActivity activity) {
        this.activity = activity;
    }
}
