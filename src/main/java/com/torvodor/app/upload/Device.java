/*
 * Immutable set of six device description strings that Gson writes under keys matching the field
 * names; UniversalUpload.setDevice puts the same instance in both the header and the measurement
 * log.
 */
package com.torvodor.app.upload;

import com.google.gson.annotations.SerializedName;

/**
 * Device information included in an upload.
 */
public final class Device {
    @SerializedName("modelName")
    private final String modelName;
    @SerializedName("hardwareDescriptor")
    private final String hardwareDescriptor;
    @SerializedName("osVersion")
    private final String osVersion;
    @SerializedName("uniqueIdentifier")
    private final String uniqueIdentifier;
    @SerializedName("osType")
    private final String osType;
    @SerializedName("hardwareName")
    private final String hardwareName;

    /**
     * All six parameters are strings, so arguments in the wrong order still compile; follow the
     * parameter order, not the assignment order below.
     */
    public Device(String modelName, String hardwareDescriptor, String osVersion,
                  String uniqueIdentifier, String osType, String hardwareName) {
        this.osType = osType;
        this.hardwareDescriptor = hardwareDescriptor;
        this.osVersion = osVersion;
        this.modelName = modelName;
        this.uniqueIdentifier = uniqueIdentifier;
        this.hardwareName = hardwareName;
    }
}
