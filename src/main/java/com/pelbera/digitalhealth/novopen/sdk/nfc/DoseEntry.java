/*
 * Holds one dose as read from the pen and implements Dose on top of the raw status word, decoding
 * statuses through PenStatus. Only doseTime can change after construction, through setDoseTime.
 * Equality, hashing and text cover every field except synchronizedDate. isSameDose is a looser
 * match on clock seconds, units and status word.
 */
package com.pelbera.digitalhealth.novopen.sdk.nfc;

import com.pelbera.digitalhealth.novopen.sdk.Dose;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class DoseEntry implements Dose {

    public static final long serialVersionUID = 1L;

    public static final ByteArray MAX_SENTINEL = ByteArray.ofInts(0, 127, 255, 255);

    private static final Set<PenStatus> validStatusSet = new HashSet<>(Collections.singleton(PenStatus.VALID));

    private final int secondsSinceInternalClockStart;

    private final float units;

    private final int penStatus;

    private final int statusReporter;

    private Date doseTime;

    // Not part of equals, hashCode or toString
    private final Date synchronizedDate;

    public DoseEntry(int secondsSinceInternalClockStart,
                     float units,
                     int penStatus,
                     int statusReporter,
                     Date doseTime,
                     Date synchronizedDateFromNovoPen) {
        this.secondsSinceInternalClockStart = secondsSinceInternalClockStart;
        this.units = units;
        this.penStatus = penStatus;
        this.statusReporter = statusReporter;
        this.doseTime = doseTime;
        this.synchronizedDate = synchronizedDateFromNovoPen;
    }

    @Override
    public float getUnits() {
        return units;
    }

    @Override
    public int getPenStatus() {
        return penStatus;
    }

    /**
     * True only when the word decodes to exactly one status and that status is marked as a dose
     * log error. 1<<10 alone gives true; 1<<10 plus bit 0 gives two statuses and false; 0 gives
     * VALID and false.
     */
    public boolean isDoseLogError() {
        ArrayList<Dose.PenStatus> list = new ArrayList<>(Dose.PenStatus.fromBitFlags(penStatus));
        return list.size() == 1 && list.get(0).isDoseLogErrorStatus;
    }

    /**
     * A set bit 3 or a set bit 8 counts as a recoverable error.
     */
    public boolean hasRecoverableError() {
        return PenStatus.ST_RECOVERABLE_ERR.hasFlag(penStatus) || PenStatus.ST_CRC_CORRUPTED.hasFlag(penStatus);
    }

    @Override
    public int getSecondsSinceInternalClockStart() {
        return secondsSinceInternalClockStart;
    }

    /**
     * Float.equals treats NaN as equal to NaN, so the first branch applies when units is NaN and
     * bit 3 is set, and it matches on clock seconds alone. Otherwise the seconds, the units bits
     * and the status word must all match; statusReporter and doseTime are ignored.
     */
    public boolean isSameDose(Dose doseEntry) {
        if (doseEntry == null) return false;
        if (PenStatus.ST_RECOVERABLE_ERR.hasFlag(penStatus) && Float.valueOf(units).equals(Float.NaN)) {
            return doseEntry.getSecondsSinceInternalClockStart() == (secondsSinceInternalClockStart);
        }

        return doseEntry.getSecondsSinceInternalClockStart() == (secondsSinceInternalClockStart) &&
                Float.valueOf(doseEntry.getUnits()).equals(units) &&
                doseEntry.getPenStatus() == penStatus;
    }

    /**
     * doseTime takes part in equals and hashCode, so changing it while the entry sits in a
     * hash-based collection means that collection can no longer find it.
     */
    public DoseEntry setDoseTime(Date doseTime) {
        this.doseTime = doseTime;
        return this;
    }

    /**
     * Float.compare makes two NaN units equal, unlike ==.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || DoseEntry.class != o.getClass()) return false;
        DoseEntry doseEntry = (DoseEntry) o;
        return secondsSinceInternalClockStart == doseEntry.secondsSinceInternalClockStart &&
                Float.compare(doseEntry.units, units) == 0 &&
                penStatus == doseEntry.penStatus &&
                statusReporter == doseEntry.statusReporter &&
                Objects.equals(doseTime, doseEntry.doseTime);
    }

    @Override
    public int hashCode() {
        return Objects.hash(secondsSinceInternalClockStart, doseTime, units, penStatus, statusReporter);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("\nDoseEntry{\n");
        sb.append(" secondsSinceInternalClockStart=").append(secondsSinceInternalClockStart).append("\n");
        sb.append(" units=").append(units).append("\n");
        sb.append(" penStatus=").append(penStatus).append("\n");
        sb.append(" statusReporter=").append(statusReporter).append("\n");
        sb.append(" doseTime=").append(doseTime);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public Date getDoseTime() {
        return doseTime;
    }

    @Override
    public Set<PenStatus> getPenStatuses() {
        return PenStatus.fromBitFlags(penStatus);
    }
}
