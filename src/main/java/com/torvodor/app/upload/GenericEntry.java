package com.torvodor.app.upload;

import org.joda.time.DateTime;

import unnamed.JsonObject2;
import unnamed.SerializedName2;

/**
 * type is what UniversalUpload.isEmpty compares against the sensor start type.
 */
public final class GenericEntry extends Entry {

    public GenericEntry(long recordNumber, boolean isDeleted,
         DateTime factoryTimeStamp, DateTime timeStamp,
         String type, JsonObject2 extendedProperties) {
        super(recordNumber, isDeleted, factoryTimeStamp, timeStamp, extendedProperties);
        this.type = type;
    }

    public GenericEntry(long recordNumber, boolean isDeleted,
         DateTime factoryTimeStamp, DateTime timeStamp,
         String type) {
        // No caller properties are copied; only factoryTimestamp and, if deleted, action.
        super(recordNumber, isDeleted, factoryTimeStamp, timeStamp);
        this.type = type;
    }

    public GenericEntry(long recordNumber, DateTime factoryTimeStamp,
                        DateTime timeStamp, String type, JsonObject2 extendedProperties) {
        // Entries built this way are never marked deleted.
        super(recordNumber, false, factoryTimeStamp, timeStamp, extendedProperties);
        this.type = type;
    }

    @SerializedName2("type") public final String type;
}
