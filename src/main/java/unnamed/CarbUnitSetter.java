/*
 * Copies each emitted carbohydrate unit into the NoteEntity given at construction.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

import com.torvodor.app.database.NoteEntity;
import com.torvodor.app.types.CarbohydrateUnit;

/**
 * Stores the carbohydrate unit in the note being built.
 */
public final class CarbUnitSetter implements Consumer<CarbohydrateUnit> {
    public final NoteEntity note;

    public CarbUnitSetter(NoteEntity note) {
        this.note = note;
    }

    @Override
    public final void accept(CarbohydrateUnit unit) {
        // Only the in-memory note changes and nothing is saved here; a later emission overwrites
        // the earlier unit.
        note.carbUnit = unit;
    }
}
