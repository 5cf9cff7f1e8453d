/*
 * Holds one user note (food, carbs, exercise, insulin doses, a pen dose and a comment) as an
 * ORMLite row in notes that can also be passed between Android components as a Parcelable. A note
 * can be built from a sensor reading or a manual glucose entry, taking that source's time and zone
 * and keeping a link to it in unpersisted fields. getDateTime combines timestampUTC and
 * timeZoneLocal on first use and caches the result. Equality rests on noteId alone, and the parcel
 * constructor and writeToParcel must read and write fields in the same order.
 */
package com.torvodor.app.database;

import android.os.Parcelable;

import com.jaldalin.penabstractionservice.constants.PenDoseErrors;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torvodor.app.database.pas.PenDoseEntity;
import com.torvodor.app.types.CarbohydrateUnit;
import com.torvodor.app.types.DoseType;
import com.torvodor.app.types.ExerciseType;
import com.torvodor.app.types.FoodType;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import unnamed.ActivationResult;
import unnamed.AnnotationReader;
import unnamed.CarbohydrateUnitPersister;
import unnamed.Timestamped;

/* Class for storing notes */
@DatabaseTable(tableName = "notes")
public class NoteEntity implements Timestamped, Parcelable {
    @DatabaseField(columnName = "Id", generatedId = true)
    public int noteId;

    @DatabaseField(columnName = "timestampUTC")
    public long timestampUTC;

    @DatabaseField
    public String timeZoneLocal;

    @DatabaseField(columnName = "deleted")
    public boolean deleted;

    @DatabaseField(persisterClass = CarbohydrateUnitPersister.class)
    public CarbohydrateUnit carbUnit;

    /**
     * Not a database column; set only by the reading constructor and carried through the parcel as
     * a serialized object.
     */
    public ActivationResult<DateTime> sensorReading;

    /**
     * Neither persisted nor parcelled; set only when the note wraps a manual glucose entry.
     */
    public ManualBgEntity manualBg;

    /**
     * Cache for getDateTime; neither persisted nor parcelled, so it is rebuilt on first use after
     * loading or unparcelling.
     */
    public DateTime dateTime;

    @DatabaseField
    public FoodType foodType;

    @DatabaseField
    public Double foodCarbs;

    @DatabaseField
    public ExerciseType exerciseIntensity;

    @DatabaseField
    public DoseType doseType;

    @DatabaseField
    public Float servingSize;

    @DatabaseField
    public int exerciseMinutes;

    @DatabaseField
    public String comment;

    @DatabaseField
    public Double fastInsulinDose;

    @DatabaseField
    public Double slowInsulinDose;

    /**
     * Foreign key to the pen dose row; foreignAutoRefresh makes ORMLite load the full
     * PenDoseEntity whenever this note is queried.
     */
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true, columnName = "penDose")
    public PenDoseEntity penDoseEntity;

    @DatabaseField
    public boolean isAssociatedToScan = false;

    public NoteEntity() {
    }

    public NoteEntity(ActivationResult<DateTime> reading) {
        sensorReading = reading;
        timestampUTC = sensorReading.readingTime.getMillis();
        timeZoneLocal = sensorReading.timeZone.getID();

    }

    public NoteEntity(ManualBgEntity manualBg) {
        this.manualBg = manualBg;
        // Shifting left by 20 multiplies by 1,048,576, so manual id 3 becomes 3145728; ids of 2048
        // or more overflow the int into negative values.
        noteId = manualBg.manualBgId << 20; // Moves manual reading ids out of the range of note ids
        timestampUTC = manualBg.getTimestampUtcDateTime().getMillis();
        // Passing the stored ID through forID makes an unknown zone ID throw here instead of being
        // copied as-is.
        timeZoneLocal = DateTimeZone.forID(manualBg.timeZone).getID();
    }

    public NoteEntity(android.os.Parcel in) {
        sensorReading = (ActivationResult<DateTime>) in.readSerializable();
        noteId = in.readInt();
        timestampUTC = in.readLong();
        timeZoneLocal = in.readString();
        foodType = (FoodType) in.readValue(FoodType.class.getClassLoader());
        foodCarbs = (Double) in.readValue(Double.class.getClassLoader());
        // A missing unit was written as -1, and that value is handed to fromValue like any other.
        carbUnit = CarbohydrateUnit.fromValue(in.readInt());
        exerciseIntensity = (ExerciseType) in.readValue(ExerciseType.class.getClassLoader());
        exerciseMinutes = in.readInt();
        comment = in.readString();
        fastInsulinDose = (Double) in.readValue(Double.class.getClassLoader());
        slowInsulinDose = (Double) in.readValue(Double.class.getClassLoader());
        penDoseEntity = (PenDoseEntity) in.readValue(PenDoseEntity.class.getClassLoader());
        // The boolean travels as 1 or 0.
        isAssociatedToScan = in.readInt() == 1;
        servingSize = (Float) in.readValue(Float.class.getClassLoader());
        doseType = (DoseType) in.readValue(DoseType.class.getClassLoader());
    }

    @Override
    public org.joda.time.DateTime getDateTime() {
        if (this.dateTime == null) {
            // Example: timestampUTC 0 with zone Europe/Berlin gives 1970-01-01T01:00+01:00; later
            // changes to timestampUTC or timeZoneLocal do not refresh the cached value.
            this.dateTime = new DateTime(timestampUTC).withZone(DateTimeZone.forID(timeZoneLocal));
        }
        return this.dateTime;
    }

    public boolean hasComment() {
        return !AnnotationReader.isNullOrEmpty(comment);
    }

    public boolean hasExerciseIntensity() {
        return exerciseIntensity != null;
    }

    public boolean hasFoodType() {
        return foodType != null;
    }

    public boolean hasPenDose() {
        return penDoseEntity != null;
    }

    @Override
    public boolean equals(Object o) {
        // Notes with the same noteId are equal whatever their content, so unsaved notes, which all
        // hold id 0, compare equal to each other.
        return o != null && o instanceof NoteEntity && ((NoteEntity) o).noteId == this.noteId;
    }

    @Override
    public int hashCode() {
        // Matches equals, since both use only noteId.
        return noteId;
    }

    /**
     * Relies on isFaultFree rather than the fixed error list in isPenDoseUsable, so the two
     * methods need not be exact opposites.
     */
    public boolean hasUnusablePenDose() {
        if (penDoseEntity == null) {
            return false;
        }
        return !penDoseEntity.isFaultFree();
    }

    public boolean hasFastInsulinDose() {
        return fastInsulinDose != null;
    }

    public boolean hasSlowInsulinDose() {
        return slowInsulinDose != null;
    }

    /**
     * Carbs, serving size, dose type and exercise minutes on their own do not count as data; only
     * these six checks do.
     */
    public boolean hasAnyData() {
        return hasComment() || hasFoodType() || hasExerciseIntensity() || hasFastInsulinDose() || hasSlowInsulinDose() || hasPenDose();
    }

    /**
     * True when there is no pen dose; false if any of the five listed errors is present, while any
     * other error still counts as usable.
     */
    public boolean isPenDoseUsable() {
        if (penDoseEntity == null) {
            return true;
        }
        List<PenDoseErrors> errors = penDoseEntity.getErrors();
        if (errors.contains(PenDoseErrors.ST_RECOVERABLE_ERR) || errors.contains(PenDoseErrors.ST_CRC_CORRUPTED)
                || errors.contains(PenDoseErrors.ST_DOSE_IN_PROGRESS) || errors.contains(PenDoseErrors.ST_UNRECOVERABLE_ERR)
                || errors.contains(PenDoseErrors.ST_EXP_END_OF_LIFE)) {
            return false;
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel out, int flags) {
        // The order here must match the parcel constructor exactly; a new field has to be appended
        // in both places.
        out.writeSerializable(sensorReading);
        out.writeInt(noteId);
        out.writeLong(timestampUTC);
        out.writeString(timeZoneLocal);
        out.writeValue(foodType);
        out.writeValue(foodCarbs);
        if (carbUnit != null) {
            out.writeInt(carbUnit.getSerializedValue());
        } else {
            // writeInt cannot hold null, so -1 marks a missing unit.
            out.writeInt(-1);
        }
        out.writeValue(exerciseIntensity);
        out.writeInt(exerciseMinutes);
        out.writeString(comment);
        out.writeValue(fastInsulinDose);
        out.writeValue(slowInsulinDose);
        // writeValue accepts only types a Parcel knows how to write, such as Parcelable or
        // Serializable, so penDoseEntity must be one of them.
        out.writeValue(penDoseEntity);
        out.writeInt(isAssociatedToScan ? 1 : 0);
        out.writeValue(servingSize);
        out.writeValue(doseType);
    }

    /**
     * Android uses this to rebuild notes through the parcel constructor.
     */
    public static final Creator<NoteEntity> CREATOR = new Creator() {
        public NoteEntity createFromParcel(android.os.Parcel in) {
            return new NoteEntity(in);
        }

        public NoteEntity[] newArray(int size) { return new NoteEntity[size]; }
    };
}
