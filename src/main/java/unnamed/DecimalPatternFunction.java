/*
 * An Rx mapping step that turns entered note text into a new Matcher over NotesEntryActivity's
 * shared decimal pattern; the one stateless INSTANCE can serve every stream.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Function;

import com.torvodor.app.ui.notes.NotesEntryActivity;

import java.util.regex.Matcher;

/**
 * Matches the text against the notes-entry decimal pattern.
 */
public final class DecimalPatternFunction implements Function<String, Matcher> {
    public static final DecimalPatternFunction INSTANCE = new DecimalPatternFunction();

    @Override
    public final Matcher apply(String value) {
        return NotesEntryActivity.decimalPattern.matcher(value);
    }
}
