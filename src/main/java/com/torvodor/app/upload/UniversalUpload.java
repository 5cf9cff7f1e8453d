/*
 * Collects one upload: a header with the device, device settings, connected devices and a
 * measurement log of glucose, ketone, insulin, food and generic entry lists plus capabilities. The
 * list getters and setters pass straight through to the measurement log, and isEmpty decides from
 * those lists whether there is anything to send. toJson turns the whole object into a Gson tree
 * with the shared gson instance, whose adapters handle DateTime, InsulinType and FoodType values.
 */
package com.torvodor.app.upload;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.bind.JsonTreeWriter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.torvodor.app.types.FoodType;
import com.torvodor.app.upload.connected.ConnectedDevicesEntry;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;

import unnamed.DateTimeSerializer;
import unnamed.FoodTypeSerializer;
import unnamed.InsulinTypeSerializer;

/**
 * All the data points that are sent to the server together, such as readings and food, insulin and
 * generic entries.
 */
public final class UniversalUpload {

    @SerializedName("connectedDevices") public ConnectedDevicesEntry connectedDevicesEntry;

    @SerializedName("header")           private final Header header = new Header();

    @SerializedName("deviceSettings")   private       DeviceSettings deviceSettings;

    /**
     * Makes isNotNullAndEmpty return true even when isEmpty does.
     */
    public boolean forceUpload = false;

    /**
     * Each typed list the check reaches must be non-null, because isEmpty is called on it;
     * evaluation stops at the first non-empty list, and the generic list may be null.
     */
    public boolean isEmpty() {
        boolean empty = false;
        if (getScheduledContinuousGlucoseEntries().isEmpty()
                && getUnscheduledContinuousGlucoseEntries().isEmpty()
                && getBloodGlucoseEntries().isEmpty()
                && getKetoneEntries().isEmpty()
                && getInsulinEntries().isEmpty()
                && getFoodEntries().isEmpty()) {
            // Generic entries that only mark a sensor start do not count as data
            int index = -1;
            // Example: with the other lists empty and every generic entry a sensor start, index
            // stays -1 and the upload is empty; one generic entry of another type makes it
            // non-empty. A null or empty generic list also counts as empty.
            Iterator iterator = getGenericEntries() == null ? null : getGenericEntries().iterator();
            if (iterator != null) {
                int i = 0;
                while (iterator.hasNext()) {
                    if (!"com.renrorix.informatics.sensorstart"
                            .equals(((GenericEntry) iterator.next()).type)) {
                        index = i;
                        break;
                    }
                    i++;
                }
            }
            empty = index == -1;
        }
        return empty;
    }

    public static class Header {
        @SerializedName("device")
        public Device device;
    }

    /**
     * Written under the key "measurementLog" with each list under its field name; lists never set
     * stay null and are left out.
     */
    public final UDO measurementLog = new UDO();

    public static class UDO {
        public List<GlucoseEntry> scheduledContinuousGlucoseEntries;
        public List<GlucoseEntry> unscheduledContinuousGlucoseEntries;
        public List<GlucoseEntry> bloodGlucoseEntries;
        public List<?> ketoneEntries;
        public List<InsulinEntry> insulinEntries;
        public List<FoodEntry> foodEntries;
        public List<GenericEntry> genericEntries;
        @SerializedName("capabilities")
        public List<String> capabilities;
        public Device device;
    }

    public void setConnectedDevicesEntry(ConnectedDevicesEntry connectedDevicesEntry) {
        this.connectedDevicesEntry = connectedDevicesEntry;
    }
    public void setDeviceSettings (final DeviceSettings deviceSettings) {
        this.deviceSettings = deviceSettings;
    }

    public List<GlucoseEntry> getScheduledContinuousGlucoseEntries() {
        return measurementLog.scheduledContinuousGlucoseEntries;
    }

    public void setScheduledContinuousGlucoseEntries(List<GlucoseEntry> scheduledContinuousGlucoseEntries) {
        measurementLog.scheduledContinuousGlucoseEntries = scheduledContinuousGlucoseEntries;
    }

    public List<GlucoseEntry> getUnscheduledContinuousGlucoseEntries() {
        return measurementLog.unscheduledContinuousGlucoseEntries;
    }

    public void setUnscheduledContinuousGlucoseEntries(List<GlucoseEntry> unscheduledContinuousGlucoseEntries) {
        measurementLog.unscheduledContinuousGlucoseEntries = unscheduledContinuousGlucoseEntries;
    }

    public List<GlucoseEntry> getBloodGlucoseEntries() {
        return measurementLog.bloodGlucoseEntries;
    }

    public void setBloodGlucoseEntries(List<GlucoseEntry> bloodGlucoseEntries) {
        measurementLog.bloodGlucoseEntries = bloodGlucoseEntries;
    }

    public List<?> getKetoneEntries() {
        return measurementLog.ketoneEntries;
    }

    public void setKetoneEntries(List<?> ketoneEntries) {
        measurementLog.ketoneEntries = ketoneEntries;
    }

    public List<FoodEntry> getFoodEntries() {
        return measurementLog.foodEntries;
    }

    public void setFoodEntries(List<FoodEntry> foodEntries) {
        measurementLog.foodEntries = foodEntries;
    }

    public List<InsulinEntry> getInsulinEntries() {
        return measurementLog.insulinEntries;
    }

    public void setInsulinEntries(List<InsulinEntry> insulinEntries) {
        measurementLog.insulinEntries = insulinEntries;
    }

    public List<GenericEntry> getGenericEntries() {
        return measurementLog.genericEntries;
    }

    public void setGenericEntries(List<GenericEntry> genericEntries) {
        measurementLog.genericEntries = genericEntries;
    }

    /**
     * The same Device instance goes into both the header and the measurement log, so both JSON
     * copies match.
     */
    public void setDevice(Device device) {
        this.header.device = device;
        this.measurementLog.device = device;
    }

    public void setCapabilities(List<String> capabilities) {
        this.measurementLog.capabilities = capabilities;
    }

    /**
     * Built once when the class loads and shared by every toJson call.
     */
    public static final Gson gson;

    static {
        final GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(DateTime.class, DateTimeSerializer.INSTANCE);
        builder.registerTypeAdapter(InsulinType.class, InsulinTypeSerializer.INSTANCE);
        builder.registerTypeAdapter(FoodType.class, FoodTypeSerializer.INSTANCE);
        gson = builder.create();
    }

    /**
     * True when the upload is null, when forceUpload is set, or when isEmpty finds data.
     */
    public static boolean isNotNullAndEmpty(UniversalUpload upload) {
        return upload == null || upload.forceUpload || upload.isEmpty() == false;
    }

    /**
     * Writes this object into an in-memory JSON tree rather than text, with the writer lenient and
     * using gson's HTML-escaping and null settings.
     */
    public JsonElement toJson() {
        JsonTreeWriter writer = new JsonTreeWriter();
        TypeAdapter adapter = gson.getAdapter(TypeToken.get(UniversalUpload.class));
        boolean oldLenient = writer.isLenient();
        writer.setLenient(true);
        boolean oldHtmlSafe = writer.isHtmlSafe();
        writer.setHtmlSafe(gson.htmlSafe());
        boolean oldSerializeNulls = writer.getSerializeNulls();
        writer.setSerializeNulls(gson.serializeNulls());
        try {
            adapter.write(writer, this);
        } catch (IOException e) {
            // An IOException becomes the unchecked JsonIOException, so callers need no throws
            // clause.
            throw new JsonIOException(e);
        } catch (AssertionError e) {
            // A failed assertion inside the adapter is rethrown with a prefixed message and the
            // original as its cause.
            AssertionError error = new AssertionError("AssertionError (GSON 2.8.6): " + e.getMessage());
            error.initCause(e);
            throw error;
        } finally {
            // The writer's earlier settings come back whether or not writing succeeded.
            writer.setLenient(oldLenient);
            writer.setHtmlSafe(oldHtmlSafe);
            writer.setSerializeNulls(oldSerializeNulls);
        }
        // After a full write, get returns the root element built for this object.
        return writer.get();
    }
}
