/*
 * Holds one dose read from a pen and builds it from the SDK's NovoPen and Dose objects. It is
 * serialized with kotlinx.serialization and also passed between Android components as a
 * Parcelable. Doses sort by relativeTimestamp. writeToParcel and Creator.createFromParcel must
 * handle the same fields in the same order, including the 1/0 presence flags written before the
 * nullable doseErrors list and pen.
 */
package com.jaldalin.penabstractionservice.nfc.results

import android.os.Parcel
import android.os.Parcelable
import com.jaldalin.penabstractionservice.Time
import com.jaldalin.penabstractionservice.constants.PenDoseErrors
import com.pelbera.digitalhealth.novopen.sdk.Dose
import com.pelbera.digitalhealth.novopen.sdk.NovoPen
import com.pelbera.digitalhealth.novopen.sdk.nfc.NovoPenConfigurationImpl
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.math.abs

/**
 * The SerialName annotation stores id under the key "ID". When these values are not supplied, id
 * defaults to 0 and doseId to -1.
 */
@Serializable
class PenDose(
        @SerialName("ID") var id: Int = 0,
        var doseId: Long = -1,
        var amount: Float,
        var doseUnits: Int,
        var relativeTimestamp: Long,
        var elapsedSeconds: Long,
        var timestamp: String,
        var timestampUTC: String,
        var doseScanTimestamp: String,
        var status: Int,
        var invalid: Boolean = false,
        var doseErrors: MutableList<PenDoseErrors>?,
        val pen: PenData? = null,
        val newDose: Boolean = false,
        var prime: Boolean = false
) : Comparable<PenDose>, Parcelable {

    /**
     * Only relativeTimestamp is compared, so two doses at the same time compare as 0 even when
     * their other fields differ. Sorting therefore puts the earliest dose first.
     */
    override fun compareTo(other: PenDose): Int {
        return when {
            this.relativeTimestamp > other.relativeTimestamp -> 1
            this.relativeTimestamp < other.relativeTimestamp -> -1
            else -> 0
        }
    }

    /**
     * A NaN unit count becomes 0.0f. The cast throws ClassCastException if the pen's configuration
     * is another implementation. timestampUTC and doseScanTimestamp both come from the dose time
     * in UTC. id, pen, newDose and prime keep their defaults of 0, null, false and false.
     */
    constructor(pen: NovoPen, dose: Dose) : this(
            amount = if (dose.units.isNaN()) 0.0f else dose.units,
            doseUnits = (pen.configuration as NovoPenConfigurationImpl).supervisoryUnitCode,
            invalid = false,
            relativeTimestamp = dose.doseTime.time,
            elapsedSeconds = dose.secondsSinceInternalClockStart.toLong(),
            // The absolute dose time serves as the dose id
            doseId = abs(dose.doseTime.time),
            timestamp = Time.formatDoseTime(dose, Time.TimeZoneType.LOCAL),
            timestampUTC = Time.formatDoseTime(dose, Time.TimeZoneType.UTC),
            doseScanTimestamp = Time.formatDoseTime(dose, Time.TimeZoneType.UTC),
            doseErrors = PenDoseErrors.fromPenStatuses(dose.penStatuses).toMutableList(),
            status = dose.penStatus
    )

    /**
     * Returning 0 means the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeLong(doseId)
        parcel.writeFloat(amount)
        parcel.writeInt(doseUnits)
        parcel.writeLong(relativeTimestamp)
        parcel.writeLong(elapsedSeconds)
        parcel.writeString(timestamp)
        parcel.writeString(timestampUTC)
        parcel.writeString(doseScanTimestamp)
        parcel.writeInt(status)
        parcel.writeInt(if (invalid) 1 else 0)
        // A non-null list is written as 1, then its size, then each enum name. For two errors that
        // is 1, 2, name, name. A null list is written as a single 0.
        doseErrors?.let { errors ->
            parcel.writeInt(1)
            parcel.writeInt(errors.size)
            errors.forEach { error ->
                parcel.writeString(error.name)
            }
        } ?: run {
            parcel.writeInt(0)
        }

        // A flag of 1 is followed by PenData's own fields, written inline into the same parcel.
        pen?.let {
            parcel.writeInt(1)
            pen.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }

        parcel.writeInt(if (newDose) 1 else 0)
        parcel.writeInt(if (prime) 1 else 0)
    }

    class Creator : Parcelable.Creator<PenDose> {
        override fun createFromParcel(parcel: Parcel): PenDose {
            val id = parcel.readInt()
            val doseId = parcel.readLong()
            val amount = parcel.readFloat()
            val doseUnits = parcel.readInt()
            val relativeTimestamp = parcel.readLong()
            val elapsedSeconds = parcel.readLong()
            // The non-null assertion holds because writeToParcel always writes non-null Strings
            // for these three fields.
            val timestamp = parcel.readString()!!
            val timestampUTC = parcel.readString()!!
            val doseScanTimestamp = parcel.readString()!!
            val status = parcel.readInt()
            val invalid = parcel.readInt() != 0

            val doseErrors = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val list: MutableList<PenDoseErrors> = ArrayList(size)
                repeat(size) {
                    // valueOf throws IllegalArgumentException if a name is not a PenDoseErrors
                    // constant.
                    list.add(PenDoseErrors.valueOf(parcel.readString()!!))
                }
                list
            }
            val pen = if (parcel.readInt() == 0) {
                null
            } else {
                // This reads PenData's fields inline, so it must match what PenData.writeToParcel
                // wrote.
                PenData.CREATOR.createFromParcel(parcel)
            }
            val newDose = parcel.readInt() != 0
            val prime = parcel.readInt() != 0

            return PenDose(id, doseId, amount, doseUnits, relativeTimestamp, elapsedSeconds, timestamp, timestampUTC, doseScanTimestamp, status, invalid, doseErrors, pen, newDose, prime)
        }

        override fun newArray(size: Int): Array<PenDose?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Android Parcelable mechanism looks
         * up by name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PenDose> = Creator()
    }
}
