/*
 * Turns the app's stored CGM readings, alarm events, notes, sensor starts, app errors, manual
 * blood glucose values and alarm state and settings rows into one UniversalUpload payload made of
 * typed entries with JSON metadata. createUniversalUpload is the main entry point: it fills in the
 * device description, maps each input list through a private create method, and gathers on-demand
 * alarms, alarm settings, alarm states, exercise, comments, sensor starts and errors into one
 * shared list of generic entries. Most record ids come from RecordType.toRecordId, which packs an
 * entity id and a type code, so entries of different kinds made from the same row keep distinct
 * ids. The public fields for device id, application, clock and unit and target providers are read
 * during the build and must be set first; the glucose range limits come from App.configManager.
 */
package com.torvodor.app.services;

import android.os.Build;
import android.text.format.DateFormat;

import com.renrorix.flashglucose.sensorabstractionservice.TrendArrow;
import com.jaldalin.app.us.R;
import com.torvodor.app.core.App;
import com.torvodor.app.core.ConfigTag;
import com.torvodor.app.database.AlarmSettingEntity;
import com.torvodor.app.database.AlarmsStateEntity;
import com.torvodor.app.database.AppErrorEntity;
import com.torvodor.app.database.ManualBgEntity;
import com.torvodor.app.database.NoteEntity;
import com.torvodor.app.types.CarbohydrateUnit;
import com.torvodor.app.types.ExerciseType;
import com.torvodor.app.types.GlucoseState;
import com.torvodor.app.types.GlucoseUnit;
import com.torvodor.app.upload.Device;
import com.torvodor.app.upload.DeviceSettings;
import com.torvodor.app.upload.FoodEntry;
import com.torvodor.app.upload.GenericEntry;
import com.torvodor.app.upload.GlucoseEntry;
import com.torvodor.app.upload.InsulinEntry;
import com.torvodor.app.upload.InsulinType;
import com.torvodor.app.upload.UniversalUpload;
import com.torvodor.app.upload.connected.ConnectedDevicesEntry;
import com.torvodor.app.upload.connected.insulin.InsulinDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.Range;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import unnamed.ActivationResult;
import unnamed.AlarmSettings;
import unnamed.HistoricReading;
import com.google.gson.JsonObject;
import unnamed.Logger;
import com.google.gson.JsonPrimitive;
import unnamed.Sensor;
import javax.inject.Provider;

public class UniversalUploadFactory {

    public static final String MODEL_NAME = "TorvoDor";
    /**
     * Sent as the operating system field of the Device built in createUniversalUpload.
     */
    public static final String OS_TYPE = "Android";
    public static final String GMIN = "gmin";
    public static final String GMAX = "gmax";
    public static final String WEAR_DURATION = "wearDuration";
    public static final String WARMUP_TIME = "warmupTime";
    /**
     * Keeps the low 32 bits of a long; toRecordId uses the same value to widen an int id without
     * sign extension.
     */
    public static final long UNSIGNED_INT_MASK = 0xffffffffL;
    /**
     * Both createGlucoseEntry overloads write these two keys as the strings "true" or "false", not
     * as JSON booleans.
     */
    public static final String LOW_OUT_OF_RANGE = "lowOutOfRange";
    public static final String HIGH_OUT_OF_RANGE = "highOutOfRange";
    public static final String SERVING_SIZE_IN_GRAMS = "servingSizeInGrams";
    public static final String INTENSITY = "intensity";
    public static final String DURATION_IN_MINUTES = "durationInMinutes";
    public static final String TEXT = "text";
    public static final String SENSOR_MODEL = "sensorModel";
    public static final String PRODUCT_TYPE = "productType";
    public static final String LOW_GLUCOSE_THRESHOLD_IN_MGDL = "lowGlucoseThresholdInMgDl";
    public static final String HIGH_GLUCOSE_THRESHOLD_IN_MGDL = "highGlucoseThresholdInMgDl";
    public static final String IS_HIGH_GLUCOSE_ALAEM_ENABLED = "isHighGlucoseEnabled";
    public static final String IS_LOW_GLUCOSE_ALAEM_ENABLED = "isLowGlucoseEnabled";
    public static final String IS_SIGNAL_LOSS_GLUCOSE_ALAEM_ENABLED = "isSignalLossAlarmEnabled";
    public static final String LOW_GLUCOSE_ALARM = "lowGlucoseAlarm";
    public static final String HIGH_GLUCOSE_ALARM = "highGlucoseAlarm";
    public static final String FIXED_LOW_GLUCOSE_ALARM = "fixedLowGlucoseAlarm";
    public static final String SIGNAL_LOSS_ALARM = "signalLossAlarm";
    /**
     * Flag keys shared by the four nested objects in createIsFGlucoseAlarmEntry; IS_AUTO_DISMISSED
     * and IS_USER_DISMISSED appear only in the signal loss object, which has no IS_DISMISSED.
     */
    public static final String IS_IN_EPISODE = "IsInEpisode";
    public static final String IS_CLEARED = "IsCleared";
    public static final String IS_USER_CLEARED = "IsUserCleared";
    public static final String IS_PRESENTED = "IsPresented";
    public static final String IS_DISMISSED = "IsDismissed";
    public static final String IS_AUTO_DISMISSED = "IsAutoDismissed";
    public static final String IS_USER_DISMISSED = "IsUserDismissed";


    /**
     * Type codes that sit in the low byte of a record id. Every code shown is below 256
     * (SENSOR_START is 0x20, that is 32), so it never reaches the entity id bits above it. Entries
     * made from the same row, such as the glucose and alarm entries of one alarm, differ only in
     * this byte.
     */
    public enum RecordType {
        GLUCOSE(0),
        RAPID_ACTING_INSULIN(1),
        LONG_ACTING_INSULIN(3),
        FOOD(4),
        EXERCISE(5),
        ALARM(7),
        SMART_TAG(16),
        SENSOR_START(0x20),
        ERROR(33),
        IS_F_GLUCOSE_ALARM(11),
        ALARM_SETTING(12);

        private final int identifierValue;

        RecordType(int identifierValue) {
            this.identifierValue = identifierValue;
        }

        // The unsigned entity id goes above the lowest byte, which holds the record type.
        public long toRecordId(int entityId) {
            // Masking stops sign extension. For entityId 5 and FOOD the result is 5 * 256 + 4 =
            // 1284. For entityId -1 the value becomes 4294967295, so FOOD gives 4294967295 * 256 +
            // 4 = 1099511627524 instead of a negative id.
            long entityIdLong = 0xffffffffL & entityId;
            return (entityIdLong << 8) + identifierValue;
        }
    }

    /**
     * Type names written into GenericEntry records, one for each kind of generic entry built
     * below.
     */
    public static final String GENERIC_NOTE = "com.renrorix.informatics.customnote";

    public static final String GENERIC_EXERCISE = "com.renrorix.informatics.exercise";


    public static final String GENERIC_SENSOR_START = "com.renrorix.informatics.sensorstart";

    /**
     * createAlarmEntry chooses one of these four on-demand types through getAlarmGenericEntryType.
     */
    public static final String GENERIC_ALARM_LOW = "com.renrorix.informatics.ondemandalarm.low";
    public static final String GENERIC_ALARM_HIGH = "com.renrorix.informatics.ondemandalarm.high";
    public static final String GENERIC_ALARM_PROJECTED_LOW = "com.renrorix.informatics.ondemandalarm.projectedlow";
    public static final String GENERIC_ALARM_PROJECTED_HIGH = "com.renrorix.informatics.ondemandalarm.projectedhigh";
    public static final String GENERIC_ALARM_SETTINGS = "com.renrorix.informatics.alarmSetting";
    public static final String GENERIC_F_GLUCOSE_ALARM = "com.renrorix.informatics.isfGlucoseAlarm";

    public static final String GENERIC_ERROR = "com.renrorix.informatics.error";

    /**
     * These must be set from outside before createUniversalUpload runs. deviceId goes into the
     * Device, application supplies resources and the 24-hour setting, and timeFunctions supplies
     * the settings timestamp. The providers are read anew on each createDeviceSettings call.
     */
    public String deviceId;
    public App application;
    public AlarmSettings timeFunctions;
    public Provider<GlucoseUnit> mGlucoseUnitSetting;
    public Provider<CarbohydrateUnit> mCarbohydrateUnitsSetting;
    public Provider<Range<Float>> glucoseTarget;


    /**
     * Builds the settings block from the current preferences, so its values reflect the moment of
     * upload, not the time of the records.
     */
    private DeviceSettings createDeviceSettings() {
        DeviceSettings deviceSettings = new DeviceSettings();
        deviceSettings.firmwareVersion = "2.8.2";
        // The current time from timeFunctions, printed by Joda's DateTime.toString in ISO form
        // with the default zone's offset.
        deviceSettings.timestamp = new DateTime(timeFunctions.currentDate().getTime()).toString();
        deviceSettings.factoryConfig.addProperty("UOM", transformGlucoseUnit(mGlucoseUnitSetting.get()));

        // Language and country are joined with an underscore: en and US give en_US, and a locale
        // with no country gives en_.
        deviceSettings.miscellaneous.addProperty("selectedLanguage", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
        // intValue truncates the target bounds, so a minimum of 70.9 is sent as 70.
        deviceSettings.miscellaneous.addProperty("valueGlucoseTargetRangeLowInMgPerDl", glucoseTarget.get().getMinimum().intValue());
        deviceSettings.miscellaneous.addProperty("valueGlucoseTargetRangeHighInMgPerDl", glucoseTarget.get().getMaximum().intValue());
        // Reads the device's 24-hour clock setting through the application context.
        deviceSettings.miscellaneous.addProperty("selectedTimeFormat", DateFormat.is24HourFormat(this.application) ? "24hr" : "12hr");
        deviceSettings.miscellaneous.addProperty("selectedCarbType", transformCarbohydrateUnit(mCarbohydrateUnitsSetting.get()));
        return deviceSettings;
    }

    private static String transformGlucoseUnit(GlucoseUnit glucoseUnit) {
        // Any unit other than MG_PER_DECILITER, including null, is reported as mmol/L.
        return glucoseUnit == GlucoseUnit.MG_PER_DECILITER ? "mg/dL" : "mmol/L";
    }

    private String transformTrendArrow(TrendArrow trendArrow) {
        // Maps by TrendArrow's ordinal position. Ordinals 1 to 5 run from FallingQuickly up to
        // RisingQuickly; ordinal 0 or any other value gives Undetermined.
        switch (trendArrow.ordinal()) {
            case 5:
                return "RisingQuickly";
            case 4:
                return "Rising";
            case 3:
                return "Stable";
            case 2:
                return "Falling";
            case 1:
                return "FallingQuickly";
            default:
                return "Undetermined";
        }
    }

    public String getAlarmGenericEntryType(ActivationResult<?> alarm) {
        // Maps by the ordinal of the alarm's kind. Ordinals 1, 2, 4 and 5 each have a type; any
        // other ordinal returns null, and createAlarmEntry then produces no entry.
        switch (alarm.alarm.ordinal()) {
            case 1:
                return GENERIC_ALARM_LOW;
            case 2:
                return GENERIC_ALARM_PROJECTED_LOW;
            case 5:
                return GENERIC_ALARM_HIGH;
            case 4:
                return GENERIC_ALARM_PROJECTED_HIGH;
            default:
                return null;
        }
    }

    /**
     * Manual readings use their own manualBgId as the record id, with no RecordType tag, and get
     * an empty metadata object.
     */
    private static GlucoseEntry createBgEntry(ManualBgEntity manualBgEntity) {
        DateTime timestamp = manualBgEntity.getTimestampUtcDateTime();
        // The same instant is passed twice: once in UTC and once in the zone named by the entity's
        // timeZone string.
        return new GlucoseEntry(
                manualBgEntity.manualBgId,
                timestamp.withZone(DateTimeZone.UTC),
                timestamp.withZone(DateTimeZone.forID(manualBgEntity.timeZone)),
                manualBgEntity.value,
                new JsonObject()
        );
    }

    /**
     * Builds a food entry from a note's carbs. When the carb unit has ordinal 1, which
     * transformCarbohydrateUnit labels servings, the sent carbs value is computed and the raw note
     * value is sent alongside it.
     */
    private static FoodEntry createFoodEntry(NoteEntity noteEntity) {
        RecordType recordType = RecordType.FOOD;
        // timestampUTC is read as an instant and shown in UTC, while getDateTime supplies the
        // note's local time.
        DateTime timestamp = new DateTime(noteEntity.timestampUTC).toDateTime(DateTimeZone.UTC);
        DateTime localTimestamp = noteEntity.getDateTime();

        JsonObject metadata = new JsonObject();
        Double carbs;

        // carbUnit is read only when foodCarbs is set, and in that case it must be non-null.
        if (noteEntity.foodCarbs != null) {
            switch (noteEntity.carbUnit.ordinal()) {
                case 1:
                    if (noteEntity.servingSize != null) {
                        // For example, foodCarbs 2 with servingSize 15 gives carbs 30, and the
                        // serving size is recorded in the metadata.
                        carbs = noteEntity.foodCarbs * noteEntity.servingSize.floatValue();
                        metadata.addProperty(SERVING_SIZE_IN_GRAMS, noteEntity.servingSize);
                    } else {
                        // With no serving size the computed carbs stay null, but the raw foodCarbs
                        // is still sent through the eight-argument constructor.
                        carbs = null;
                    }
                    return new FoodEntry(
                            recordType.toRecordId(noteEntity.noteId),
                            noteEntity.deleted,
                            timestamp,
                            localTimestamp,
                            noteEntity.foodType,
                            carbs,
                            noteEntity.foodCarbs,
                            metadata
                    );
                default:
                    // Any other unit sends foodCarbs unchanged and falls through to the
                    // seven-argument constructor with empty metadata.
                    carbs = noteEntity.foodCarbs;
            }
        } else {
            // A note with no carbs still yields a food entry, with null carbs.
            carbs = null;
        }


        return new FoodEntry(
                recordType.toRecordId(noteEntity.noteId),
                noteEntity.deleted,
                timestamp,
                localTimestamp,
                noteEntity.foodType,
                carbs,
                metadata
        );
    }

    public String transformCarbohydrateUnit(CarbohydrateUnit carbohydrateUnit) {
        // A null unit is treated as GRAMS before its ordinal is read, so it never throws. Only
        // ordinal 1 is labelled servings.
        switch (ObjectUtils.defaultIfNull(carbohydrateUnit, CarbohydrateUnit.GRAMS).ordinal()) {
            case 1:
                return "servings";
            default:
                return "grams of carbs";
        }

    }

    public String transformExerciseType(ExerciseType exerciseType) {
        // Ordinals 1 to 3 map to low, medium and high, and any other ordinal returns null. A null
        // argument throws, which createExerciseEntry avoids by checking first.
        switch (exerciseType.ordinal()) {
            case 1:
                return "low";
            case 2:
                return "medium";
            case 3:
                return "high";
            default:
                return null;
        }
    }

    private GenericEntry createExerciseEntry(NoteEntity noteEntity) {

        DateTime timestamp = new DateTime(noteEntity.timestampUTC).toDateTime(DateTimeZone.UTC);
        DateTime localTimestamp = noteEntity.getDateTime();

        JsonObject data = new JsonObject();
        ExerciseType noteExerciseIntensity = noteEntity.exerciseIntensity;
        // With no intensity, or with NONE, the entry is still sent, but its data object is empty
        // and the minutes are left out as well.
        if (null != noteExerciseIntensity && noteExerciseIntensity != ExerciseType.NONE) {
            final String exerciseType = transformExerciseType(noteExerciseIntensity);
            data.addProperty(INTENSITY, exerciseType);
            data.addProperty(DURATION_IN_MINUTES, noteEntity.exerciseMinutes);
        }

        // EXERCISE (5) tags the id. A note's exercise, comment, food and insulin entries therefore
        // all have different ids, even though they share noteId.
        return new GenericEntry(
                RecordType.EXERCISE.toRecordId(noteEntity.noteId),
                noteEntity.deleted,
                timestamp,
                localTimestamp,
                GENERIC_EXERCISE,
                data
        );

    }

    public GenericEntry createCommentEntry(NoteEntity noteEntity) {

        boolean isDeleted = noteEntity.deleted;
        DateTime timestamp = new DateTime(noteEntity.timestampUTC).toDateTime(DateTimeZone.UTC);
        DateTime localTimestamp = noteEntity.getDateTime();

        JsonObject data = new JsonObject();
        data.addProperty(TEXT, noteEntity.comment);
        return new GenericEntry(
                RecordType.SMART_TAG.toRecordId(noteEntity.noteId),
                isDeleted,
                timestamp,
                localTimestamp,
                GENERIC_NOTE,
                data
        );
    }

    /**
     * Shared by the rapid and long-acting wrappers below. insulinValue must be non-null because
     * doubleValue is called on it.
     */
    private InsulinEntry createInsulinEntry(NoteEntity noteEntity, RecordType recordType,
                                            InsulinType insulinType, Double insulinValue) {

        DateTime timestamp = new DateTime(noteEntity.timestampUTC).toDateTime(DateTimeZone.UTC);
        DateTime localTimestamp = noteEntity.getDateTime();

        // A dose of zero or less is sent as null, so a 0.0 dose yields an insulin entry with no
        // amount.
        return new InsulinEntry(
                recordType.toRecordId(noteEntity.noteId),
                noteEntity.deleted,
                timestamp,
                localTimestamp,
                insulinType,
                insulinValue.doubleValue() <= 0.0 ? null : insulinValue
        );
    }

    /**
     * Long-acting entries take slowInsulinDose and type code 3, and rapid entries take
     * fastInsulinDose and code 1, so one note can yield both.
     */
    private InsulinEntry getSlowInsulinEntry(NoteEntity noteEntity) {
        return createInsulinEntry(noteEntity, RecordType.LONG_ACTING_INSULIN, InsulinType.LongActing, noteEntity.slowInsulinDose);
    }

    private InsulinEntry getRapidInsulinEntry(NoteEntity noteEntity) {
        return createInsulinEntry(noteEntity, RecordType.RAPID_ACTING_INSULIN, InsulinType.RapidActing, noteEntity.fastInsulinDose);
    }

    /**
     * Describes a sensor start: the glucose limits from config, the wear and warm-up lengths in
     * minutes, and a product type taken from the serial number.
     */
    public GenericEntry createSensorStartEntry(Sensor<DateTime> sensor) {
        final JsonObject metadata = new JsonObject();

        final int glucoseMin = App.configManager.getInt(ConfigTag.GlucoseMin);
        final int glucoseMax = App.configManager.getInt(ConfigTag.GlucoseMax);

        // The limits are written as decimal strings, not JSON numbers; a value of 40 becomes "40".
        metadata.addProperty(GMIN, Integer.toString(glucoseMin));
        metadata.addProperty(GMAX, Integer.toString(glucoseMax));

        Date sensorStartTime = sensor.startDate;
        Date sensorWarmupEndTime = sensor.getWarmupEndTime();

        // Both lengths are measured from startDate: the wear length runs to expiration and the
        // warm-up length runs to the warm-up end.
        long duration = sensor.getExpirationTime().getTime() - sensorStartTime.getTime();
        long warmupDuration = sensorWarmupEndTime.getTime() - sensorStartTime.getTime();

        // Milliseconds rounded to the nearest minute
        long durationInMinutes = ((duration + 30000) / 1000) / 60;
        // A 14-day wear of 1209600000 ms gives (1209600000 + 30000) / 1000 / 60 = 20160 minutes. A
        // warm-up of 90000 ms gives 120000 / 1000 / 60 = 2, so a half minute rounds up, while
        // 89999 ms gives 1.
        long warmupDurationInMinutes = ((warmupDuration + 30000) / 1000) / 60;

        metadata.addProperty(WEAR_DURATION, Long.toString(durationInMinutes));
        metadata.addProperty(WARMUP_TIME, Long.toString(warmupDurationInMinutes));

        String uid = sensor.serialNumber;

        // Only the first character of the serial is sent as productType. An empty serial leaves
        // the key out, and a null serial throws.
        if (!uid.isEmpty()) {
            metadata.addProperty(PRODUCT_TYPE, String.valueOf(uid.charAt(0)));
        }

        // The sensor's own encodedSensorId is the record id, with no RecordType tag, and sensor
        // starts are never marked deleted.
        return new GenericEntry(
                sensor.encodedSensorId,
                false,
                sensor.startTime, sensor.localStartTime,
                GENERIC_SENSOR_START,
                metadata
        );

    }

    /**
     * Builds the entry for a scheduled reading. Its id is the reading's encodedId as supplied, not
     * a RecordType-tagged id.
     */
    private static GlucoseEntry createGlucoseEntry(HistoricReading<DateTime> continuousGlucoseReading) {
        DateTime timestamp = continuousGlucoseReading.readingTime.toDateTime(DateTimeZone.UTC);
        // The local time is shown in the reading's own zone, looked up by that zone's ID.
        DateTime localTimestamp = continuousGlucoseReading.localReadingTime.toDateTime(DateTimeZone.forID(continuousGlucoseReading.timeZone.getID()));

        JsonObject data = new JsonObject();
        final int lower = App.configManager.getInt(ConfigTag.GlucoseMin);
        final int upper = App.configManager.getInt(ConfigTag.GlucoseMax);
        // The value is classed against the configured minimum and maximum in mg/dL. Only the state
        // with ordinal 0 sets lowOutOfRange and only ordinal 6 sets highOutOfRange, so every state
        // in between leaves both flags false.
        GlucoseState state = GlucoseState.fromValue(continuousGlucoseReading.glucoseValue, lower, upper, GlucoseUnit.MG_PER_DECILITER);

        String lowOutOfRange = "false";
        String highOutOfRange = "false";
        switch (state.ordinal()) {
            case 0:
                lowOutOfRange = "true";
                break;
            case 6:
                highOutOfRange = "true";
                break;
        }

        data.addProperty(LOW_OUT_OF_RANGE, lowOutOfRange);
        data.addProperty(HIGH_OUT_OF_RANGE, highOutOfRange);
        // A nonzero timeOffset marks the first reading after a clock change, and unlike the range
        // flags this is a JSON boolean. canMerge is always the string true for scheduled readings;
        // the alarm overload does not add it.
        data.addProperty("isFirstAfterTimeChange", continuousGlucoseReading.timeOffset != 0);
        data.addProperty("canMerge", "true");

        return new GlucoseEntry(
                continuousGlucoseReading.encodedId,
                timestamp,
                localTimestamp,
                continuousGlucoseReading.glucoseValue,
                data
        );
    }

    /**
     * Builds the unscheduled glucose entry that every alarm produces, whether or not
     * createAlarmEntry also makes an alarm entry for it.
     */
    private GlucoseEntry createGlucoseEntry(ActivationResult<DateTime> alarm) {
        DateTime timestamp = alarm.readingTime.toDateTime(DateTimeZone.UTC);
        DateTime localTimestamp = alarm.localReadingTime.toDateTime(DateTimeZone.forID(alarm.timeZone.getID()));

        JsonObject data = new JsonObject();
        final int lower = App.configManager.getInt(ConfigTag.GlucoseMin);
        final int upper = App.configManager.getInt(ConfigTag.GlucoseMax);
        GlucoseState state = GlucoseState.fromValue(alarm.glucoseValue, lower, upper, GlucoseUnit.MG_PER_DECILITER);

        String lowOutOfRange = "false";
        String highOutOfRange = "false";
        switch (state.ordinal()) {
            case 0:
                lowOutOfRange = "true";
                break;
            case 6:
                highOutOfRange = "true";
                break;
        }

        data.addProperty(LOW_OUT_OF_RANGE, lowOutOfRange);
        data.addProperty(HIGH_OUT_OF_RANGE, highOutOfRange);

        // Adds the trend label and the actionable flag, which scheduled readings lack; the trend
        // label comes from the ordinal mapping in transformTrendArrow.
        data.add("trendArrow", new JsonPrimitive(transformTrendArrow(alarm.trendArrow)));
        data.add("isActionable", new JsonPrimitive(Boolean.valueOf(alarm.isActionable)));
        data.addProperty("isFirstAfterTimeChange", alarm.timeOffset != 0);

        // GLUCOSE is code 0, so the id is alarm.id shifted up one byte: alarm.id 7 gives 1792
        // here, while createAlarmEntry gives the same alarm 1799.
        return new GlucoseEntry(
                RecordType.GLUCOSE.toRecordId(alarm.id),
                timestamp,
                localTimestamp,
                alarm.glucoseValue,
                data
        );
    }

    /**
     * Returns null for alarm kinds that have no on-demand type. createUniversalUpload filters
     * these out, so only the four mapped kinds appear as alarm entries.
     */
    private GenericEntry createAlarmEntry(ActivationResult<DateTime> alarm) {
        String type = getAlarmGenericEntryType(alarm);

        if (type == null) {
            return null;
        }

        DateTime timestamp = alarm.readingTime.toDateTime(DateTimeZone.UTC);
        DateTime localTimestamp = alarm.localReadingTime.toDateTime(DateTimeZone.forID(alarm.timeZone.getID()));

        // No metadata is passed, and the entry is never marked deleted.
        return new GenericEntry(
                RecordType.ALARM.toRecordId(alarm.id),
                false,
                timestamp,
                localTimestamp,
                type
        );
    }

    /**
     * Records the state of the fixed low, low, high and signal loss alarms as four nested objects,
     * with each flag written as a string through String.valueOf.
     */
    private GenericEntry createIsFGlucoseAlarmEntry(AlarmsStateEntity alarm) {
        DateTime timestamp = new DateTime(alarm.timestampUTC).toDateTime(DateTimeZone.UTC);
        DateTime localTimestamp = alarm.getDateTime();

        JsonObject data = new JsonObject();

        JsonObject fixedLowData = new JsonObject();
        fixedLowData.addProperty(IS_IN_EPISODE, String.valueOf(alarm.isFixLowEpisodeOngoing));
        fixedLowData.addProperty(IS_CLEARED, String.valueOf(alarm.isFixLowAlarmCleared));
        fixedLowData.addProperty(IS_USER_CLEARED, String.valueOf(alarm.isFixLowAlarmUserCleared));
        fixedLowData.addProperty(IS_PRESENTED, String.valueOf(alarm.isFixLowAlarmPresented));
        fixedLowData.addProperty(IS_DISMISSED, String.valueOf(alarm.isFixLowAlarmDismissed));
        data.add(FIXED_LOW_GLUCOSE_ALARM, fixedLowData);

        JsonObject lowData = new JsonObject();
        lowData.addProperty(IS_IN_EPISODE, String.valueOf(alarm.isLowEpisodeOngoing));
        lowData.addProperty(IS_CLEARED, String.valueOf(alarm.isLowAlarmCleared));
        lowData.addProperty(IS_USER_CLEARED, String.valueOf(alarm.isLowAlarmUserCleared));
        lowData.addProperty(IS_PRESENTED, String.valueOf(alarm.isLowAlarmPresented));
        lowData.addProperty(IS_DISMISSED, String.valueOf(alarm.isLowAlarmDismissed));
        data.add(LOW_GLUCOSE_ALARM, lowData);

        JsonObject highData = new JsonObject();
        highData.addProperty(IS_IN_EPISODE, String.valueOf(alarm.isHighEpisodeOngoing));
        highData.addProperty(IS_CLEARED, String.valueOf(alarm.isHighAlarmCleared));
        highData.addProperty(IS_USER_CLEARED, String.valueOf(alarm.isHighAlarmUserCleared));
        highData.addProperty(IS_PRESENTED, String.valueOf(alarm.isHighAlarmPresented));
        highData.addProperty(IS_DISMISSED, String.valueOf(alarm.isHighAlarmDismissed));
        data.add(HIGH_GLUCOSE_ALARM, highData);

        // Signal loss reports auto dismissal and user dismissal separately instead of one
        // dismissed flag, and puts its episode flag last.
        JsonObject signalLossData = new JsonObject();
        signalLossData.addProperty(IS_CLEARED, String.valueOf(alarm.isSignalLossAlarmCleared));
        signalLossData.addProperty(IS_USER_CLEARED, String.valueOf(alarm.isSignalLossAlarmUserCleared));
        signalLossData.addProperty(IS_PRESENTED, String.valueOf(alarm.isSignalLossAlarmPresented));
        signalLossData.addProperty(IS_AUTO_DISMISSED, String.valueOf(alarm.isSignalLossAlarmAutoDismissed));
        signalLossData.addProperty(IS_USER_DISMISSED, String.valueOf(alarm.isSignalLossAlarmUserDismissed));
        signalLossData.addProperty(IS_IN_EPISODE, String.valueOf(alarm.isSignalLossEpisodeOngoing));
        data.add(SIGNAL_LOSS_ALARM, signalLossData);

        // This GenericEntry constructor takes no deleted flag.
        return new GenericEntry(
                RecordType.IS_F_GLUCOSE_ALARM.toRecordId(alarm.id),
                timestamp,
                localTimestamp,
                GENERIC_F_GLUCOSE_ALARM,
                data
        );
    }

    /**
     * Records one settings row: the low and high thresholds in mg/dL and whether the high, low and
     * signal loss alarms are enabled, tagged with ALARM_SETTING (12).
     */
    private GenericEntry createAlarmSettingEntry(AlarmSettingEntity alarmSettingEntity) {
        DateTime timestamp = new DateTime(alarmSettingEntity.timestampUTC).toDateTime(DateTimeZone.UTC);
        DateTime localTimestamp = alarmSettingEntity.getDateTime();

        JsonObject data = new JsonObject();
        data.addProperty(LOW_GLUCOSE_THRESHOLD_IN_MGDL, alarmSettingEntity.lowGlucoseThresholdMgdl);
        data.addProperty(HIGH_GLUCOSE_THRESHOLD_IN_MGDL, alarmSettingEntity.highGlucoseThresholdMgdl);
        data.addProperty(IS_HIGH_GLUCOSE_ALAEM_ENABLED, alarmSettingEntity.highGlucoseAlarmEnabled);
        data.addProperty(IS_LOW_GLUCOSE_ALAEM_ENABLED, alarmSettingEntity.lowGlucoseAlarmEnabled);
        data.addProperty(IS_SIGNAL_LOSS_GLUCOSE_ALAEM_ENABLED, alarmSettingEntity.signalLossAlarmEnabled);


        return new GenericEntry(
                RecordType.ALARM_SETTING.toRecordId(alarmSettingEntity.id),
                timestamp,
                localTimestamp,
                GENERIC_ALARM_SETTINGS,
                data
        );
    }

    /**
     * Errors carry only their code. The same dateTime serves as both the UTC and the local
     * timestamp, and error entries are never marked deleted.
     */
    private static GenericEntry createAppErrorEntry(AppErrorEntity appError) {
        final JsonObject data = new JsonObject();
        data.addProperty("errorCode", appError.errorCode);

        return new GenericEntry(
                RecordType.ERROR.toRecordId(appError.id),
                false,
                appError.dateTime,
                appError.dateTime,
                GENERIC_ERROR,
                data
        );
    }

    /**
     * Picks a model label from the serial's first character. A leading 3 and a leading 0 each give
     * a fixed name; anything else, including an empty serial, gives Unknown.
     */
    private String getSensorModel(Sensor<DateTime> sensor) {
        String sn = sensor.serialNumber;

        if (sn.startsWith("3")) {
            return "FreeStyleLibre2";
        } else if (sn.startsWith("0")) {
            return "JaldaLin";
        } else {
            return "Unknown";
        }
    }

    /**
     * Each list is read once and must be non-null. forceUpload is only a starting value, which any
     * note with a pen dose switches on.
     */
    public UniversalUpload createUniversalUpload(List<HistoricReading<DateTime>> continuousGlucoseReadings,
                                                 List<ActivationResult<DateTime>> alarms,
                                                 List<NoteEntity> notes,
                                                 List<Sensor<DateTime>> sensors,
                                                 List<AppErrorEntity> appErrors,
                                                 List<ManualBgEntity> manualBgEntities,
                                                 List<AlarmsStateEntity> alarmStateEntities,
                                                 List<AlarmSettingEntity> alarmSettingEntities,
                                                 List<InsulinDevice> insulinDevices,
                                                 boolean forceUpload) {

        UniversalUpload upload = new UniversalUpload();
        upload.forceUpload = forceUpload;
        // The device record combines a fixed package id, the platform's model, SDK level and
        // manufacturer, the injected deviceId and OS_TYPE.
        Device device = new Device("com.jaldalin.app.us",
                Build.MODEL,
                String.valueOf(Build.VERSION.SDK_INT),
                deviceId,
                OS_TYPE,
                Build.MANUFACTURER);
        upload.setDevice(device);

        List<GlucoseEntry> glucoseEntries = continuousGlucoseReadings.stream()
                .map(UniversalUploadFactory::createGlucoseEntry)
                .collect(Collectors.toList());
        upload.setScheduledContinuousGlucoseEntries(glucoseEntries);

        // Every alarm becomes an unscheduled glucose entry here, and the same list is read again
        // below to build alarm entries.
        List<GlucoseEntry> unscheduledScheduledContinuousGlucoseEntries = alarms.stream()
                .map(this::createGlucoseEntry)
                .collect(Collectors.toList());
        upload.setUnscheduledContinuousGlucoseEntries(unscheduledScheduledContinuousGlucoseEntries);

        List<GlucoseEntry> bgEntries = manualBgEntities.stream()
                .map(UniversalUploadFactory::createBgEntry)
                .collect(Collectors.toList());

        upload.setBloodGlucoseEntries(bgEntries);

        // alarmGenericEntries collects all generic entries in this order: on-demand alarms, alarm
        // settings, alarm states, exercise and comment entries note by note, sensor starts, then
        // errors.
        List<GenericEntry> alarmGenericEntries = alarms.stream().map(this::createAlarmEntry)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        alarmSettingEntities.stream()
                .map(this::createAlarmSettingEntry)
                .filter(Objects::nonNull)
                .forEach(alarmGenericEntries::add);

        alarmStateEntities.stream()
                .map(this::createIsFGlucoseAlarmEntry)
                .filter(Objects::nonNull)
                .forEach(alarmGenericEntries::add);

        ArrayList<FoodEntry> foodEntries = new ArrayList<>();
        ArrayList<InsulinEntry> insulinEntries = new ArrayList<>();

        // One note can add up to five entries: food, rapid insulin, long-acting insulin, exercise
        // and comment. Each has its own record type, so their ids differ.
        for (NoteEntity noteEntity : notes) {
            // A note with a pen dose forces the upload even when the caller passed false, and
            // nothing here sets it back to false.
            if (noteEntity.penDoseEntity != null) {
                upload.forceUpload = true;
            }

            if (noteEntity.hasFoodType()) {
                foodEntries.add(createFoodEntry(noteEntity));
            }
            if (noteEntity.hasFastInsulinDose()) {
                insulinEntries.add(getRapidInsulinEntry(noteEntity));
            }

            if (noteEntity.hasSlowInsulinDose()) {
                insulinEntries.add(getSlowInsulinEntry(noteEntity));
            }

            if (noteEntity.hasExerciseIntensity()) {
                alarmGenericEntries.add(createExerciseEntry(noteEntity));
            }

            if (noteEntity.hasComment()) {
                alarmGenericEntries.add(createCommentEntry(noteEntity));
            }
        }


        sensors.stream()
                .map(this::createSensorStartEntry)
                .forEach(alarmGenericEntries::add);

        appErrors.stream().map(UniversalUploadFactory::createAppErrorEntry).forEach(alarmGenericEntries::add);


        upload.setFoodEntries(foodEntries);
        upload.setInsulinEntries(insulinEntries);

        // No ketone data is gathered, so the ketone list is always empty.
        upload.setKetoneEntries(new ArrayList<>());
        upload.setGenericEntries(alarmGenericEntries);


        // The insulin devices are passed through unchanged, and their string form is logged before
        // they are attached.
        ConnectedDevicesEntry connectedDevicesEntry = new ConnectedDevicesEntry();
        connectedDevicesEntry.setInsulinDevices(insulinDevices);
        Object[] logArgs = {connectedDevicesEntry.toString()};
        Logger.instance.log("connectedDevicesEntry: %s", logArgs);
        upload.setConnectedDevicesEntry(connectedDevicesEntry);

        // The capabilities come from a string array resource, so they vary with the app build, not
        // with the uploaded data.
        final String[] uploadCapabilities = application.getResources().getStringArray(R.array.numera_upload_capabilities);
        upload.setCapabilities(Arrays.asList(uploadCapabilities));
        // Device settings are built last, from the current time and the user's current unit,
        // target, language, clock and carb settings.
        upload.setDeviceSettings(createDeviceSettings());
        return upload;
    }

}
