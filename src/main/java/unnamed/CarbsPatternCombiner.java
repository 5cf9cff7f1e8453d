package unnamed;

import io.reactivex.rxjava3.functions.BiFunction;

import com.torvodor.app.ui.notes.NotesEntryActivity;

/**
 * True when the carbs text is blank or matches the pattern of the unit's validation.
 */
public final class CarbsPatternCombiner implements BiFunction<String, NotesEntryActivity.CarbsValidation, Boolean> {
    public static final CarbsPatternCombiner INSTANCE = new CarbsPatternCombiner();

    @Override
    public final Boolean apply(String text, NotesEntryActivity.CarbsValidation validation) {
        return text.isEmpty() || text.matches(validation.pattern);
    }
}
