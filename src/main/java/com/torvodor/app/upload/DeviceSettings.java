package com.torvodor.app.upload;

import unnamed.JsonObject2;
import unnamed.SerializedName2;

public final class DeviceSettings {
    @SerializedName2("firmwareVersion")
    public String firmwareVersion;
    @SerializedName2("timestamp")
    public String timestamp;
    /**
     * Neither field is annotated. Both start as empty objects, and only factoryConfig can be
     * replaced.
     */
    public JsonObject2 factoryConfig        = new JsonObject2();
    public final JsonObject2 miscellaneous  = new JsonObject2();

}
