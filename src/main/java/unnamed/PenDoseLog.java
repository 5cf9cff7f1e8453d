package unnamed;

import com.torvodor.app.database.pas.PenDoseEntity;
import com.torvodor.app.database.pas.PenEntity;

/**
 * One entry of the pen dose history: a stored dose with the pen it was read from.
 */
public final class PenDoseLog {
    /** The pen's id of the dose (its dose time); a dose read in several scans shares it. */
    public final long doseId;
    public final long time;
    public final PenDoseEntity dose;
    public final PenEntity pen;

    public PenDoseLog(long doseId, long time, PenDoseEntity dose, PenEntity pen) {
        this.doseId = doseId;
        this.time = time;
        this.dose = dose;
        this.pen = pen;
    }
}
