package com.torvodor.app.upload;

import org.joda.time.DateTime;

import unnamed.JsonObject2;
import unnamed.SerializedName2;

/**
 * Always passes false for isDeleted, so a glucose entry never carries the deleted action.
 */
public final class GlucoseEntry extends Entry {

    public GlucoseEntry(long recordNumber,
                        DateTime factoryTimeStamp,
                        DateTime timeStamp,
                        double valueInMgPerDl,
                        JsonObject2 extendedProperties) {
        super(recordNumber, false, factoryTimeStamp, timeStamp, extendedProperties);
        this.valueInMgPerDl = valueInMgPerDl;
    }

    @SerializedName2("valueInMgPerDl") public final double valueInMgPerDl;
}
