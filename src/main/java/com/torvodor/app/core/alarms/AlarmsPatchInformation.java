package com.torvodor.app.core.alarms;

import com.torvodor.app.core.App;
import com.torvodor.app.core.ConfigTag;

import java.util.Date;

import unnamed.Sensor;

/**
 * What the alarms need to know of the active sensor: its family, when it started, how long it
 * warms up and when it expires, and whether it ended.
 */
public final class AlarmsPatchInformation {
    /** The sensor families; only systemE sensors stream real-time readings that can alarm. */
    public enum Family {
        UNKNOWN,
        systemA,
        systemE
    }

    public final Family family;
    public final Date startDate;
    public final long startOffset;
    public final long warmUpDuration;
    public final long expireTime;
    public final boolean isTerminated;
    public final boolean deactivated;

    public AlarmsPatchInformation(Family family, Date startDate, long warmUpDuration, long expireTime,
                                  boolean isTerminated, boolean deactivated) {
        this.family = family;
        this.startDate = startDate;
        this.startOffset = 0L;
        this.warmUpDuration = warmUpDuration;
        this.expireTime = expireTime;
        this.isTerminated = isTerminated;
        this.deactivated = deactivated;
    }

    /** The patch information of a sensor; null without a sensor. */
    public static AlarmsPatchInformation from(Sensor<?> sensor) {
        if (sensor == null) {
            return null;
        }
        return new AlarmsPatchInformation(getFamily(sensor.patchInfo), sensor.startDate, sensor.warmupMinutes * 60000L,
                sensor.getExpirationTime().getTime(), sensor.ended, false);
    }

    /** A sensor that is running: neither ended nor taken out of use. */
    public boolean isActive() {
        return !isTerminated && !deactivated;
    }

    /**
     * The family from the versions in the patch information: hardware 3 before software 9 and
     * hardware 7 before software 4 are systemA, later software systemE.
     */
    public static Family getFamily(byte[] patchInfo) {
        if (patchInfo == null || patchInfo.length < 6) {
            return Family.UNKNOWN;
        }
        int hardware = (patchInfo[2] >> 4) & 0xf;
        int software = patchInfo[2] & 0xf;
        if (hardware == 3) {
            return software < 9 ? Family.systemA : Family.systemE;
        } else if (hardware == 7) {
            return software < 4 ? Family.systemA : Family.systemE;
        }
        return Family.UNKNOWN;
    }

    /** The configured product type of a serial number, from its first character. */
    public static String getSensorType(String serialNumber) {
        if (serialNumber == null || serialNumber.isEmpty()) {
            return "unknown";
        }
        switch (serialNumber.charAt(0)) {
            case '0':
                return App.configManager.getValue(ConfigTag.ProductType0);
            case '3':
                return App.configManager.getValue(ConfigTag.ProductType3);
            default:
                return "unknown";
        }
    }

    @Override
    public String toString() {
        return "family=" + family + ", start=" + startDate + ", warm-up=" + warmUpDuration + ", expires=" + new Date(expireTime)
                + ", terminated=" + isTerminated;
    }
}
