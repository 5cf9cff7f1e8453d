/*
 * Writes one debug log line describing the state a dose log read starts from.
 */
package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.Dose;

import java.util.Date;
import java.util.List;

/**
 * Logs the schedule a dose log read starts from.
 */
public final class DoseScheduleBuilder implements Runnable {
    public final Date startDate;
    public final int doseCount;
    public final List<Dose> currentDoses;

    public DoseScheduleBuilder(Date startDate, int doseCount, List<Dose> currentDoses) {
        this.startDate = startDate;
        this.doseCount = doseCount;
        this.currentDoses = currentDoses;
    }

    @Override
    public void run() {
        // Example: 12 entries and 3 known doses log "…12 entries on the pen, 3 doses known". A
        // null dose list logs "no" instead of a count.
        Logger.LOG.debug("Dose schedule from %s: %d entries on the pen, %s doses known",
                startDate, doseCount, currentDoses == null ? "no" : String.valueOf(currentDoses.size()));
    }
}
