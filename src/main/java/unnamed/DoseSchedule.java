/*
 * Holds a dose schedule: start and end dates, a dose count, a read-only view of the current doses,
 * mutable lists of taken and missed entries, and a last-dose field. The constructor runs a
 * DoseScheduleBuilder on the inputs before checking currentDoses for null.
 */
package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.Dose;
import com.pelbera.digitalhealth.novopen.sdk.nfc.DoseEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DoseSchedule
{
  public final Date startDate;
  public final Date endDate;
  public final int doseCount;
  public final List<Dose> currentDoses;
  
  public final List<DoseEntry> takenDoses = new ArrayList<>();
  public final List<DoseEntry> missedDoses = new ArrayList<>();
  
  public boolean scheduled;
  public DoseEntry lastDose;
  public final int displayCount;
  
  public DoseSchedule(Date startDate, int doseCount, List<Dose> currentDoses, Date endDate)
  {
    final Date date = startDate;
    new DoseScheduleBuilder(date, doseCount,currentDoses).run();
    
    if (currentDoses == null)
    {
      throw new IllegalArgumentException("Current doses can not be null");
    }
    this.startDate = startDate;
    this.doseCount = doseCount;
    this.currentDoses = Collections.unmodifiableList(currentDoses);
    this.endDate = endDate;
    // Caps the displayed count at five: for example, 8 doses give 5 and 3 doses give 3.
    displayCount = Math.min(5, currentDoses.size());
  }
}
