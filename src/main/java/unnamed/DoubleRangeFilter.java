/*
 * Tests whether a Double lies inside an Apache Commons Range, letting the value -1.0 pass whatever
 * the range.
 */
package unnamed;

import io.reactivex.rxjava3.functions.BiFunction;

import com.torvodor.app.ui.notes.NotesEntryActivity;

import java.util.regex.Pattern;

import org.apache.commons.lang3.Range;

public final class DoubleRangeFilter implements BiFunction<Object, Object, Object> {
    public static final DoubleRangeFilter INSTANCE = new DoubleRangeFilter();

    @Override
    public final Object apply(Object value, Object range) {
        Double d10 = (Double)value;
        Range range2 = (Range)range;
        Pattern pattern = NotesEntryActivity.decimalPattern;
        // E.g. 5.0 with range 0..10 gives true, 12.0 gives false, and -1.0 gives true for any
        // range.
        if (d10.doubleValue() != -1.0) {
            return range2.contains(d10);
        }
        return true;
    }
}
