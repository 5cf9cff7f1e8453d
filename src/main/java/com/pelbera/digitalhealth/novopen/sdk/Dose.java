/*
 * Describes one dose from the pen: units, a count of seconds on the pen's internal clock, a
 * resolved time, and a status word that PenStatus decodes into named statuses.
 */
package com.pelbera.digitalhealth.novopen.sdk;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * The Dose as delivered by the NovoPen.
 */

public interface Dose extends Serializable {
    /**
     * Every constant but VALID owns one bit of the status word; VALID stands for a word of zero.
     */
    enum PenStatus {
        VALID(0),
        ST_WARNING_EOL(1),
        ST_SENSOR_ERR(1 << 1),
        ST_INTERRUPTED_DOSE(1 << 2),
        ST_RECOVERABLE_ERR(1 << 3),
        ST_UNRECOVERABLE_ERR(1 << 4, true),
        ST_BIG_DOSE(1 << 5),
        ST_CRC_CORRUPTED(1 << 8),
        ST_EXP_END_OF_LIFE(1 << 9, true),
        ST_DOSE_IN_PROGRESS(1 << 10, true);

        public final int bitFlag;
        public final boolean isDoseLogErrorStatus;

        PenStatus(int bitFlag) {
            this.bitFlag = bitFlag;
            this.isDoseLogErrorStatus = false;
        }

        PenStatus(int bitFlag, boolean isDoseLogErrorStatus) {
            this.bitFlag = bitFlag;
            this.isDoseLogErrorStatus = isDoseLogErrorStatus;
        }

        public boolean hasFlag(int fromInt) {
            return (fromInt & bitFlag) == bitFlag;
        }

        /**
         * Zero gives {VALID}; otherwise each non-zero constant whose bit is set is added, e.g. 9
         * gives {ST_WARNING_EOL, ST_RECOVERABLE_ERR} and 64 gives an empty set. VALID is skipped
         * here because its zero mask matches any word.
         */
        public static Set<PenStatus> fromBitFlags(int bitFlags) {
            if (bitFlags == 0) {
                return new HashSet<>(Collections.singletonList(VALID));
            }
            Set<PenStatus> ret = new HashSet<>();
            for (PenStatus status : PenStatus.values()) {
                int f = status.bitFlag;
                if (f != 0 && status.hasFlag(bitFlags)) {
                    ret.add(status);
                }
            }
            return ret;
        }

    }

    float getUnits();

    int getSecondsSinceInternalClockStart();

    Date getDoseTime();

    Set<PenStatus> getPenStatuses();

    int getPenStatus();
}
