package com.jaldalin.penabstractionservice.nfc.results

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/**
 * A pen as the pen abstraction hands it on: what was read from the pen and what the user chose
 * for it (name, colour, insulin).
 */
@Serializable
data class PenData(
    var uid: Long = 0,
    var manufacturer: String = "",
    var model: String = "",
    var modelLocal: String = "",
    var specification: String = "",
    var serialNumber: String = "",
    var firmware: String = "",
    var id: Int = 0,
    var lastScanTimestampUTC: Long = 0,
    var penColor: String = "",
    var name: String = "",
    var insulinType: String = "",
    var insulinBrand: String = "",
    var activated: Boolean = true,
    var errorCode: String = "",
    var machineName: String? = null,
) : Parcelable {

    /** The pen's variant as set up in the wizard ("A" for NovoPen 6, "B" for the other pens); not stored. */
    var penVariant: String = ""

    override fun describeContents(): Int = 0

    /**
     * Field order is the wire format; CREATOR reads the same fields in the same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(uid)
        parcel.writeString(manufacturer)
        parcel.writeString(model)
        parcel.writeString(modelLocal)
        parcel.writeString(specification)
        parcel.writeString(serialNumber)
        parcel.writeString(firmware)
        parcel.writeInt(id)
        parcel.writeLong(lastScanTimestampUTC)
        parcel.writeString(penColor)
        parcel.writeString(name)
        parcel.writeString(insulinType)
        parcel.writeString(insulinBrand)
        parcel.writeInt(if (activated) 1 else 0)
        parcel.writeString(errorCode)
        parcel.writeString(machineName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PenData> = object : Parcelable.Creator<PenData> {
            override fun createFromParcel(parcel: Parcel) = PenData(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString(),
            )

            override fun newArray(size: Int): Array<PenData?> = arrayOfNulls(size)
        }
    }
}
