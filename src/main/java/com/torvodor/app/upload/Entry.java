package com.torvodor.app.upload;

import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

import unnamed.JsonElement2;
import unnamed.JsonObject2;
import unnamed.SerializedName2;

/**
 * Base of all upload entries. Timestamps are stored as ISO 8601 strings with milliseconds and
 * offset.
 */
public abstract class Entry {

    public Entry(){}

    public Entry(long recordNumber, boolean isDeleted,
                 DateTime factoryTimeStamp, DateTime timeStamp) {
        this();
        this.recordNumber = recordNumber;
        // timeStamp and factoryTimeStamp must not be null.
        this.timestamp = timeStamp.toString(ISODateTimeFormat.dateTime());
        extendedProperties.addProperty("factoryTimestamp", factoryTimeStamp.toString(ISODateTimeFormat.dateTime()));
        // Deletion is sent as an extended property, not as a field of its own.
        if (isDeleted) extendedProperties.addProperty("action", "deleted");
    }

    public Entry(long recordNumber,
                 boolean isDeleted,
                 DateTime factoryTimeStamp,
                 DateTime timeStamp,
                 JsonObject2 extendedProperties) {
        this(recordNumber, isDeleted, factoryTimeStamp, timeStamp);
        // The caller's properties are added after factoryTimestamp and action. The
        // extendedProperties argument must not be null.
        for (Map.Entry<String, JsonElement2> entry : extendedProperties.entrySet()) {
            this.extendedProperties.add(entry.getKey(), entry.getValue());
        }
    }

    @SerializedName2("extendedProperties")
    public final JsonObject2 extendedProperties = new JsonObject2();

    @SerializedName2("recordNumber")
    public long recordNumber;

    @SerializedName2("timestamp")
    public String timestamp;
}
