/*
 * Stores one insulin pen dose as an ORMLite row in the doses table, linked to its PenEntity, and
 * converts it between several forms. It can be built from a scanned PenDose and turned back into a
 * PenDose or an InsulinDeviceLog. It can also be written as a compact binary record or passed
 * between Android components as a Parcel. The dose's condition is kept only in the statusFlags
 * integer, and every error query decodes it again with PenStatus.fromBitFlags and
 * PenDoseErrors.fromPenStatuses before checking the resulting list. Parcel writing and reading
 * must keep one field order, which is also the full constructor's parameter order.
 */
package com.torvodor.app.database.pas

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.jaldalin.app.us.R
import com.jaldalin.penabstractionservice.constants.PenDoseErrors
import com.jaldalin.penabstractionservice.nfc.results.PenDose
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.torvodor.app.insulinpens.InsulinPenUtils
import com.torvodor.app.upload.connected.insulin.InsulinDeviceLog
import com.pelbera.digitalhealth.novopen.sdk.Dose.PenStatus
import java.io.DataOutputStream
import java.io.IOException
import kotlinx.parcelize.parcelableCreator
import unnamed.BinaryWritable

@DatabaseTable(tableName = "doses")
class PenDoseEntity : BinaryWritable, Parcelable {

    /**
     * With generatedId, ORMLite assigns this key when the row is inserted; outside the class only
     * the constructors and ORMLite's reflective field access can change it.
     */
    @DatabaseField(columnName = "Id", generatedId = true)
    var ID: Int = 0
        private set
    @DatabaseField(columnName = "doseId")
    var doseId: Long = 0
        private set
    @DatabaseField(columnName = "units")
    private var doseUnits: Int = 0
    @DatabaseField(columnName = "time")
    var relativeTimeStamp: Long = 0
        private set
    @DatabaseField(columnName = "elapsedSeconds")
    private var elapsedSeconds: Long = 0
    @DatabaseField(columnName = "timestamp")
    var timestamp: String = ""
        private set
    @DatabaseField(columnName = "timestampUTC")
    var timestampUTC: String = ""
        private set
    @DatabaseField(columnName = "doseScanTimestamp")
    var doseScanTimestamp: String = ""
        private set
    @DatabaseField(columnName = " amount")
    var value: Float = 0f
        private set
    @DatabaseField(columnName = "insulinType")
    var insulinType: String? = ""
    @DatabaseField(columnName = "insulinBrand")
    var insulinBrand: String? = ""
    @DatabaseField(columnName = "prime")
    var isPrime: Boolean = false
    @DatabaseField(columnName = "primeAlgo")
    private var primeAlgo: Boolean = false
    @DatabaseField(columnName = "edited")
    private var edited: Boolean = false
    // Bit flags decoded with Dose.PenStatus
    @DatabaseField(columnName = "status")
    private var statusFlags: Int = 0
    @DatabaseField(columnName = "invalid")
    var isInvalid: Boolean = false
        private set
    @DatabaseField(columnName = "penName")
    var penName: String? = ""
        private set

    @DatabaseField(columnName = "errorCode")
    var penErrorCode: String? = ""
        private set

    /**
     * ORMLite stores only the pen's id in this indexed column, and canBeNull = false makes the
     * column NOT NULL even though the Kotlin property is nullable, so a dose must have a pen
     * before it is saved.
     */
    @DatabaseField(canBeNull = false, foreign = true, columnName = "pen", index = true)
    var pen: PenEntity? = null
        private set

    /**
     * Defaults to true, and the PenDose constructor also sets it to true, so a dose counts as new
     * until a stored or parcelled value says otherwise.
     */
    @DatabaseField(columnName = "newDose")
    var isNewDose: Boolean = true

    /**
     * ORMLite needs a no-argument constructor to create an instance before it fills the fields
     * from a row.
     */
    constructor()

    /**
     * CREATOR calls this constructor, so its parameter order has to match the order in which
     * writeToParcel writes the values.
     */
    constructor(
        ID: Int,
        doseId: Long,
        doseUnits: Int,
        relativeTimeStamp: Long,
        elapsedSeconds: Long,
        timestamp: String,
        timestampUTC: String,
        doseScanTimestamp: String,
        value: Float,
        insulinType: String?,
        insulinBrand: String?,
        prime: Boolean,
        primeAlgo: Boolean,
        edited: Boolean,
        statusFlags: Int,
        invalid: Boolean,
        penName: String?,
        penErrorCode: String?,
        pen: PenEntity?,
        newDose: Boolean,
    ) {
        this.ID = ID
        this.doseId = doseId
        this.doseUnits = doseUnits
        this.relativeTimeStamp = relativeTimeStamp
        this.elapsedSeconds = elapsedSeconds
        this.timestamp = timestamp
        this.timestampUTC = timestampUTC
        this.doseScanTimestamp = doseScanTimestamp
        this.value = value
        this.insulinType = insulinType
        this.insulinBrand = insulinBrand
        this.isPrime = prime
        this.primeAlgo = primeAlgo
        this.edited = edited
        this.statusFlags = statusFlags
        this.isInvalid = invalid
        this.penName = penName
        this.penErrorCode = penErrorCode
        this.pen = pen
        this.isNewDose = newDose
    }

    /**
     * Dose fields come from the scan, while type, brand, name and error code are copied from the
     * pen; primeAlgo and edited keep their false defaults.
     */
    constructor(penDose: PenDose, pen: PenEntity) {
        this.ID = penDose.id
        this.doseId = penDose.doseId
        this.doseUnits = penDose.doseUnits
        this.relativeTimeStamp = penDose.relativeTimestamp
        this.elapsedSeconds = penDose.elapsedSeconds
        this.timestamp = penDose.timestamp
        this.timestampUTC = penDose.timestampUTC
        this.doseScanTimestamp = penDose.doseScanTimestamp
        this.value = penDose.amount
        this.insulinType = pen.insulinType
        this.insulinBrand = pen.insulinBrand
        this.isPrime = penDose.prime
        this.statusFlags = penDose.status
        this.isInvalid = penDose.invalid
        this.penName = pen.name
        this.penErrorCode = pen.errorCode
        this.pen = pen
        this.isNewDose = true
    }

    /**
     * Maps the stored type key to a string resource; a null or unrecognised key gives
     * R.string.blank.
     */
    fun getInsulinTypeStringRes(context: Context?): Int = when (insulinType) {
        "novo_insulin_type_otherInsulin" -> R.string.novo_insulin_type_otherInsulin
        "rapidActingInsulin" -> R.string.rapidActingInsulin
        "longActingInsulin" -> R.string.longActingInsulin
        else -> R.string.blank
    }

    /**
     * Decoded again on every access, so changes to statusFlags show up at once and no decoded copy
     * is cached.
     */
    val errors: List<PenDoseErrors>
        get() {
            return PenDoseErrors.fromPenStatuses(PenStatus.fromBitFlags(this.statusFlags))
        }

    /**
     * The dose is usable unless its decoded errors include unrecoverable error, end of life or
     * dose in progress; the first such error stops the scan and returns false.
     */
    fun isUsable(): Boolean {
        var result = true
        val doseErrors = PenDoseErrors.fromPenStatuses(PenStatus.fromBitFlags(this.statusFlags))
        val iterator = doseErrors.iterator()

        while (iterator.hasNext()) {
            val error = iterator.next()
            // Enum entries are singletons, so the identity comparison gives the same result as
            // equality.
            if (error === PenDoseErrors.ST_UNRECOVERABLE_ERR || error === PenDoseErrors.ST_EXP_END_OF_LIFE || error === PenDoseErrors.ST_DOSE_IN_PROGRESS) {
                result = false
                break
            }
        }

        return result
    }

    // True when none of the sensor, big-dose or interrupted-dose statuses is set
    fun isFaultFree(): Boolean {
        var result = true
        val doseErrors = PenDoseErrors.fromPenStatuses(PenStatus.fromBitFlags(this.statusFlags))
        val iterator = doseErrors.iterator()

        while (iterator.hasNext()) {
            val error = iterator.next()
            if (error === PenDoseErrors.ST_SENSOR_ERR || error === PenDoseErrors.ST_BIG_DOSE || error === PenDoseErrors.ST_INTERRUPTED_DOSE) {
                result = false
                break
            }
        }

        return result
    }

    /**
     * Writes the binary record as a long, a float, two longs and an int, which is 32 bytes; any
     * reader has to use this exact order and these types.
     */
    @Throws(IOException::class)
    override fun writeData(writer: DataOutputStream) {
        writer.writeLong(doseId)
        writer.writeFloat(value)
        writer.writeLong(relativeTimeStamp)
        writer.writeLong(elapsedSeconds)
        writer.writeInt(this.statusFlags)
    }

    /**
     * Returns true when any decoded error's category equals any entry in categories; the break
     * only leaves the inner loop, but the result stays true once it has been set.
     */
    fun hasErrorInCategory(categories: List<Int?>): Boolean {
        var result = false
        val doseErrors = PenDoseErrors.fromPenStatuses(PenStatus.fromBitFlags(this.statusFlags))
        val errorIterator = doseErrors.iterator()

        while (errorIterator.hasNext()) {
            val doseError = errorIterator.next()
            val categoryIterator = categories.iterator()

            while (categoryIterator.hasNext()) {
                // A null entry in categories makes this cast throw, so callers must pass only
                // non-null values.
                val category = categoryIterator.next() as Int
                if (doseError.getCategory() == category) {
                    result = true
                    break
                }
            }
        }
        return result
    }

    /**
     * Accepts the dose only when no decoded error has a category in missingCategory, none is
     * listed in missingErrors, and at least one equals containsError. For example, with errors of
     * categories 2 and 5 and missingCategory [5], the result is false even if containsError is
     * present. A dose with no errors always gives false.
     */
    fun matchesErrorFilter(missingCategory: List<Int?>, missingErrors: List<PenDoseErrors?>, containsError: PenDoseErrors): Boolean {
        var isValid = true
        var containsBadError = false
        var containsRequiredError = false
        val doseErrors: List<*> = PenDoseErrors.fromPenStatuses(PenStatus.fromBitFlags(this.statusFlags))
        val errorIterator: Iterator<*> = doseErrors.iterator()

        var filterIterator: Iterator<*>?
        while (errorIterator.hasNext()) {
            val doseError = errorIterator.next() as PenDoseErrors
            filterIterator = missingCategory.iterator()

            while (filterIterator.hasNext()) {
                val category = filterIterator.next() as Int
                // A null entry in missingCategory throws at the cast above; a null entry in
                // missingErrors only fails the identity check below.
                containsBadError = doseError.getCategory() == category
                if (containsBadError) {
                    isValid = false
                    break
                }
            }

            filterIterator = missingErrors.iterator()

            while (filterIterator.hasNext()) {
                val errorNot = filterIterator.next() as PenDoseErrors?
                containsBadError = errorNot === doseError
                if (containsBadError) {
                    isValid = false
                    break
                }
            }

            // The required error is looked for in every decoded error, even after isValid has
            // become false, but the && below still rejects the dose.
            if (doseError === containsError) {
                containsRequiredError = true
            }
        }

        return isValid && containsRequiredError
    }


    /**
     * Argument order follows PenDose's constructor, with value placed before doseUnits; insulin
     * type, brand, pen name, error code, primeAlgo and edited are not passed, and the pen is
     * converted through toPenData when one is present.
     */
    fun toPenDose(): PenDose {
        return PenDose(
            this.ID, this.doseId, this.value, this.doseUnits, this.relativeTimeStamp, this.elapsedSeconds, this.timestamp,
            this.timestampUTC, this.doseScanTimestamp, this.statusFlags, this.isInvalid,
            null, pen?.toPenData(), this.isNewDose, isPrime
        )
    }

    /**
     * The edited flag sent comes from isDoseEdited and not from the stored edited field.
     */
    fun toInsulinDeviceLog(context: Context, isDoseEdited: Boolean): InsulinDeviceLog {
        // Only the two known type keys are mapped; null, "novo_insulin_type_otherInsulin" and any
        // other value become "Other".
        val deviceLogInsulinType = if (insulinType == "rapidActingInsulin") "RapidActing" else if (insulinType == "longActingInsulin") "LongActing" else "Other"

        // relativeTimeStamp / 1000 uses integer division, so 12345 becomes 12, and doseId.toInt()
        // keeps only the low 32 bits of the id.
        return InsulinDeviceLog(
            doseId.toInt(),
            (relativeTimeStamp / 1000).toInt(),
            elapsedSeconds,
            timestamp,
            timestampUTC,
            null,
            value.toDouble(),
            deviceLogInsulinType,
            InsulinPenUtils.getBrandName(context, insulinBrand),
            isPrime,
            primeAlgo,
            isDoseEdited,
            statusFlags,
            isInvalid
        )
    }

    override fun describeContents(): Int = 0

    /**
     * Compares the same twenty fields that hashCode combines, and pen equality uses
     * PenEntity.equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PenDoseEntity) return false

        // Float.compareTo is used for value, so NaN equals NaN while 0.0f and -0.0f are unequal;
        // value.hashCode() below follows the same rule.
        return ID == other.ID &&
            doseId == other.doseId &&
            doseUnits == other.doseUnits &&
            relativeTimeStamp == other.relativeTimeStamp &&
            elapsedSeconds == other.elapsedSeconds &&
            timestamp == other.timestamp &&
            timestampUTC == other.timestampUTC &&
            doseScanTimestamp == other.doseScanTimestamp &&
            value.compareTo(other.value) == 0 &&
            insulinType == other.insulinType &&
            insulinBrand == other.insulinBrand &&
            isPrime == other.isPrime &&
            primeAlgo == other.primeAlgo &&
            edited == other.edited &&
            statusFlags == other.statusFlags &&
            isInvalid == other.isInvalid &&
            penName == other.penName &&
            penErrorCode == other.penErrorCode &&
            pen == other.pen &&
            isNewDose == other.isNewDose
    }

    /**
     * Uses the usual 31 multiplier, with 1 or 0 for booleans and 0 for null references, so objects
     * that are equal always give the same hash.
     */
    override fun hashCode(): Int {
        var result = ID.hashCode()
        result = 31 * result + doseId.hashCode()
        result = 31 * result + doseUnits
        result = 31 * result + relativeTimeStamp.hashCode()
        result = 31 * result + elapsedSeconds.hashCode()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + timestampUTC.hashCode()
        result = 31 * result + doseScanTimestamp.hashCode()
        result = 31 * result + value.hashCode()
        result = 31 * result + (insulinType?.hashCode() ?: 0)
        result = 31 * result + (insulinBrand?.hashCode() ?: 0)
        result = 31 * result + (if (isPrime) 1 else 0)
        result = 31 * result + (if (primeAlgo) 1 else 0)
        result = 31 * result + (if (edited) 1 else 0)
        result = 31 * result + statusFlags
        result = 31 * result + (if (isInvalid) 1 else 0)
        result = 31 * result + (penName?.hashCode() ?: 0)
        result = 31 * result + (penErrorCode?.hashCode() ?: 0)
        result = 31 * result + (pen?.hashCode() ?: 0)
        result = 31 * result + (if (isNewDose) 1 else 0)

        return result
    }

    override fun toString(): String {
        return "PenDoseEntity(" +
            "ID=$ID, " +
            "doseId=$doseId, " +
            "doseUnits=$doseUnits, " +
            "relativeTimeStamp=$relativeTimeStamp, " +
            "elapsedSeconds=$elapsedSeconds, " +
            "timestamp=$timestamp, " +
            "timestampUTC=$timestampUTC, " +
            "doseScanTimestamp=$doseScanTimestamp, " +
            "value=$value, " +
            "insulinType=$insulinType, " +
            "insulinBrand=$insulinBrand, " +
            "prime=$isPrime, " +
            "primeAlgo=$primeAlgo, " +
            "edited=$edited, " +
            "statusFlags=$statusFlags, " +
            "invalid=$isInvalid, " +
            "penName=$penName, " +
            "penErrorCode=$penErrorCode, " +
            "pen=$pen, " +
            "newDose=$isNewDose" +
            ")"
    }

    /**
     * Booleans are written as ints 1 or 0, and nullable strings go through writeString, which can
     * carry null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(ID)
        dest.writeLong(doseId)
        dest.writeInt(doseUnits)
        dest.writeLong(relativeTimeStamp)
        dest.writeLong(elapsedSeconds)
        dest.writeString(timestamp)
        dest.writeString(timestampUTC)
        dest.writeString(doseScanTimestamp)
        dest.writeFloat(value)
        dest.writeString(insulinType)
        dest.writeString(insulinBrand)
        dest.writeInt((if (isPrime) 1 else 0))
        dest.writeInt((if (primeAlgo) 1 else 0))
        dest.writeInt((if (edited) 1 else 0))
        dest.writeInt(statusFlags)
        dest.writeInt((if (isInvalid) 1 else 0))
        dest.writeString(penName)
        dest.writeString(penErrorCode)
        // A 1 or 0 marker comes before the pen so that the reader knows whether a PenEntity's own
        // parcel data follows.
        pen?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, 0)
        } ?: run {
            dest.writeInt(0)
        }
        dest.writeInt((if (isNewDose) 1 else 0))
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PenDoseEntity> {
            // Kotlin evaluates arguments from left to right, so each read happens in write order.
            // The three timestamp strings are asserted non-null, which holds because writeToParcel
            // writes the non-null properties. The pen is read through parcelableCreator only when
            // its marker is non-zero.
            override fun createFromParcel(source: Parcel): PenDoseEntity = PenDoseEntity(
                source.readInt(),
                source.readLong(),
                source.readInt(),
                source.readLong(),
                source.readLong(),
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readFloat(),
                source.readString(),
                source.readString(),
                source.readInt() != 0,
                source.readInt() != 0,
                source.readInt() != 0,
                source.readInt(),
                source.readInt() != 0,
                source.readString(),
                source.readString(),
                if (source.readInt() != 0) parcelableCreator<PenEntity>().createFromParcel(source) else null,
                source.readInt() != 0
            )

            // Returns an array of nulls that the framework fills as it reads the entries.
            override fun newArray(size: Int): Array<PenDoseEntity?> = arrayOfNulls(size)
        }
    }
}
