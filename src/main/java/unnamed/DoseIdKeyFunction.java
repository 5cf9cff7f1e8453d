/*
 * Stateless key function that maps a pen dose log to its dose ID.
 */
package unnamed;

import java.util.function.Function;

public final class DoseIdKeyFunction implements Function<PenDoseLog, Long> {
    public static final DoseIdKeyFunction INSTANCE = new DoseIdKeyFunction();

    @Override
    public Long apply(PenDoseLog log) {
        return log.doseId;
    }
}
