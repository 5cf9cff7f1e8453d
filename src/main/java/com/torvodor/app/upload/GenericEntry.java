/*
 * Upload record whose kind is given only by a free-form type string, with any details in the
 * extended properties.
 */
package com.torvodor.app.upload;

import org.joda.time.DateTime;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public final class GenericEntry extends Entry {

    public GenericEntry(long recordNumber, boolean isDeleted,
         DateTime factoryTimeStamp, DateTime timeStamp,
         String type, JsonObject extendedProperties) {
        super(recordNumber, isDeleted, factoryTimeStamp, timeStamp, extendedProperties);
        this.type = type;
    }

    public GenericEntry(long recordNumber, boolean isDeleted,
         DateTime factoryTimeStamp, DateTime timeStamp,
         String type) {
        super(recordNumber, isDeleted, factoryTimeStamp, timeStamp);
        this.type = type;
    }

    /**
     * Same as the first constructor with isDeleted fixed to false.
     */
    public GenericEntry(long recordNumber, DateTime factoryTimeStamp,
                        DateTime timeStamp, String type, JsonObject extendedProperties) {
        super(recordNumber, false, factoryTimeStamp, timeStamp, extendedProperties);
        this.type = type;
    }

    /**
     * UniversalUpload.isEmpty ignores entries whose type is the sensor start marker.
     */
    @SerializedName("type") public final String type;
}
