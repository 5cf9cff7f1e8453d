/*
 * Serializable dose log that keeps the list it is given without copying and exposes it as a
 * read-only view. Changes made through the caller's own reference to that list still appear in
 * getDoses.
 */
package com.pelbera.digitalhealth.novopen.sdk.nfc;

import com.pelbera.digitalhealth.novopen.sdk.Dose;
import com.pelbera.digitalhealth.novopen.sdk.DoseLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class DoseLogNfc implements DoseLog {
    public static final long serialVersionUID = 2L;

    private final Date lastDoseLogSynchronization;

    private final ArrayList<Dose> internalList;

    /**
     * Neither argument is checked; a null list makes getDoses throw.
     */
    public DoseLogNfc(ArrayList<Dose> internalList, Date lastDoseLogSynchronization) {
        this.lastDoseLogSynchronization = lastDoseLogSynchronization;
        this.internalList = internalList;
    }

    public List<Dose> getDoses() {
        return Collections.unmodifiableList(internalList);
    }

    /**
     * Equality and hash cover both the doses and the last synchronisation date, while toString
     * prints only the doses.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || DoseLogNfc.class != o.getClass()) return false;
        DoseLogNfc that = (DoseLogNfc) o;
        return Objects.equals(internalList, that.internalList) &&
                Objects.equals(lastDoseLogSynchronization, that.lastDoseLogSynchronization);
    }

    @Override
    public int hashCode() {
        return Objects.hash(internalList, lastDoseLogSynchronization);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DoseLogNfc{");
        sb.append("internalList=").append(internalList);
        sb.append('}');
        return sb.toString();
    }
}
