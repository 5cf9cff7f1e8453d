/*
 * Firmware version, timestamp and two JSON objects of settings, all written by Gson under their
 * field names.
 */
package com.torvodor.app.upload;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public final class DeviceSettings {
    @SerializedName("firmwareVersion")
    public String firmwareVersion;
    @SerializedName("timestamp")
    public String timestamp;
    public JsonObject factoryConfig        = new JsonObject();
    public final JsonObject miscellaneous  = new JsonObject();

}
