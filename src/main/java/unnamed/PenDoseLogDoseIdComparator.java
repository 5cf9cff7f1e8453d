package unnamed;

import java.util.function.Function;

/**
 * Orders the history entries of one dose by the row id of the stored dose, so the first stored
 * copy comes first.
 */
public final class PenDoseLogDoseIdComparator implements Function<PenDoseLog, Integer> {
    public static final PenDoseLogDoseIdComparator INSTANCE = new PenDoseLogDoseIdComparator();

    @Override
    public Integer apply(PenDoseLog log) {
        return log.dose.getID();
    }
}
