/*
 * A consumer that, for each string and its starting offset, appends to the shared list the result
 * of Range.a for the offset and the offset plus the string's measured width.
 */
package unnamed;

import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.Range;

final public class RangeCollector implements PairConsumer {
    public final TextMeasurerSource textMeasurer;
    public final List ranges;

    public RangeCollector(TextMeasurerSource textMeasurerSource, List list) {
        textMeasurer = textMeasurerSource;
        ranges = list;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        TextMeasurer measurer = textMeasurer;
        List list = ranges;
        String str = (String) obj;
        // A null measurer fails here with NullPointerException before the list changes.
        Objects.requireNonNull(measurer);
        // The second argument must be a Float. For example, a string measuring 14 at offset 10
        // gives bounds 10 and 24.
        float floatValue = ((Float) obj2).floatValue();
        list.add(Range.a(Float.valueOf(floatValue), Float.valueOf(measurer.paint.measureText(str) + floatValue)));
    }
}
