/*
 * Base of every upload record: a record number, an ISO date-time timestamp string and a JSON
 * object of extended properties that also carries the factory timestamp and, for deleted records,
 * an "action" of "deleted".
 */
package com.torvodor.app.upload;

import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public abstract class Entry {

    public Entry(){}

    public Entry(long recordNumber, boolean isDeleted,
                 DateTime factoryTimeStamp, DateTime timeStamp) {
        this();
        this.recordNumber = recordNumber;
        // Both DateTime arguments must be non-null, since each is formatted at once.
        this.timestamp = timeStamp.toString(ISODateTimeFormat.dateTime());
        extendedProperties.addProperty("factoryTimestamp", factoryTimeStamp.toString(ISODateTimeFormat.dateTime()));
        if (isDeleted) extendedProperties.addProperty("action", "deleted");
    }

    public Entry(long recordNumber,
                 boolean isDeleted,
                 DateTime factoryTimeStamp,
                 DateTime timeStamp,
                 JsonObject extendedProperties) {
        this(recordNumber, isDeleted, factoryTimeStamp, timeStamp);
        // Copied after the base properties, so a caller key such as "action" or "factoryTimestamp"
        // replaces the value set above.
        for (Map.Entry<String, JsonElement> entry : extendedProperties.entrySet()) {
            this.extendedProperties.add(entry.getKey(), entry.getValue());
        }
    }

    @SerializedName("extendedProperties")
    public final JsonObject extendedProperties = new JsonObject();

    @SerializedName("recordNumber")
    public long recordNumber;

    @SerializedName("timestamp")
    public String timestamp;
}
