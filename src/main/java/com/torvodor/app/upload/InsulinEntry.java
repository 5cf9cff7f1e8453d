/*
 * Upload record for an insulin dose with type and units; the type is written through the
 * InsulinType serializer registered in UniversalUpload.gson.
 */
package com.torvodor.app.upload;

import org.joda.time.DateTime;

import com.google.gson.annotations.SerializedName;

public final class InsulinEntry extends Entry {
    @SerializedName("insulinType")    private final InsulinType insulinType;
    @SerializedName("units")          private final Double      units;

    public InsulinEntry(long recordNumber, boolean isDeleted,
                        DateTime factoryTimeStamp, DateTime timeStamp,
                        InsulinType insulinType, Double units) {
        super(recordNumber, isDeleted, factoryTimeStamp, timeStamp);
        this.insulinType = insulinType;
        this.units = units;
    }
}
