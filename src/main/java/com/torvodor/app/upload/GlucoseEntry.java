/*
 * Upload record for one glucose value in mg/dL; its constructor always marks it as not deleted,
 * and the primitive value is always written.
 */
package com.torvodor.app.upload;

import org.joda.time.DateTime;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public final class GlucoseEntry extends Entry {

    public GlucoseEntry(long recordNumber,
                        DateTime factoryTimeStamp,
                        DateTime timeStamp,
                        double valueInMgPerDl,
                        JsonObject extendedProperties) {
        super(recordNumber, false, factoryTimeStamp, timeStamp, extendedProperties);
        this.valueInMgPerDl = valueInMgPerDl;
    }

    @SerializedName("valueInMgPerDl") public final double valueInMgPerDl;
}
