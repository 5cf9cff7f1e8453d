/*
 * Puts the key listener chosen for the current unit on the notes screen's carbs field.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

import android.text.method.KeyListener;

import com.torvodor.app.ui.notes.NotesEntryActivity;

/**
 * Sets the key listener of the carbs field.
 */
public final class CarbUnitInputConsumer implements Consumer<KeyListener> {
    public final NotesEntryActivity activity;

    public CarbUnitInputConsumer(NotesEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(KeyListener keyListener) {
        // The listener comes from CarbUnitInputFunction: digits only for grams, and digits plus
        // decimal separators for servings.
        activity.foodCarbsField.setKeyListener(keyListener);
    }
}
