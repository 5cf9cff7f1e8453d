/*
 * Used as a callback over stored doses, turning each one into a history entry appended to the
 * shared logs list.
 */
package unnamed;

import com.torvodor.app.database.pas.PenDoseEntity;
import com.torvodor.app.database.pas.PenEntity;

import java.util.List;
import java.util.function.Consumer;

/**
 * Adds a history entry for each dose, with the stored pen of the dose.
 */
public final class PenDoseCollector implements Consumer<PenDoseEntity> {
    public final List<PenEntity> pens;
    public final List<PenDoseLog> logs;

    public PenDoseCollector(List<PenEntity> pens, List<PenDoseLog> logs) {
        this.pens = pens;
        this.logs = logs;
    }

    @Override
    public void accept(PenDoseEntity dose) {
        PenEntity pen = null;
        // A dose without a pen, or whose pen id matches none in pens, gets a null pen; when ids
        // repeat, the first match wins.
        if (dose.getPen() != null) {
            for (PenEntity candidate : pens) {
                if (candidate.getPenId() == dose.getPen().getPenId()) {
                    pen = candidate;
                    break;
                }
            }
        }
        // The entry's time is the dose's relative time stamp.
        logs.add(new PenDoseLog(dose.getDoseId(), dose.getRelativeTimeStamp(), dose, pen));
    }
}
