package com.jaldalin.penabstractionservice.nfc.results

import android.os.Parcel
import android.os.Parcelable
import com.jaldalin.penabstractionservice.constants.PenScanErrors
import com.pelbera.digitalhealth.novopen.sdk.NovoPen
import com.pelbera.digitalhealth.novopen.sdk.nfc.DoseLogNfc
import kotlinx.serialization.Serializable
import unnamed.asPenData
import unnamed.doseUnit

@Serializable
data class PenScanResults(
    var success: Boolean = false,
    var penScanError: PenScanErrors = PenScanErrors.NONE,
    var message: String = "",
    var doseUnit: Short = 0,
    var penData: PenData = PenData(),
    var doses: ArrayList<PenDose>? = null,
) : Parcelable {

    init {
        // A scan holding exactly one dose that carries dose errors is reported as a dose error.
        when {
            doses?.size == 1 && doses?.get(0)?.doseErrors?.isEmpty() == false -> {
                penScanError = PenScanErrors.DOSE_ERROR
            }
        }
    }

    /**
     * This cast throws if the pen's dose log is not a DoseLogNfc.
     */
    constructor(pen: NovoPen) : this(
        true,
        PenScanErrors.NONE,
        "",
        pen.doseUnit,
        pen.asPenData,
        ArrayList((pen.doseLog as DoseLogNfc).doses.map { PenDose(pen, it) })
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (success) 1 else 0)
        // The enum is stored by name, so renaming a constant breaks reading older parcels: valueOf
        // throws on an unknown name.
        parcel.writeString(penScanError.name)
        parcel.writeString(message)
        parcel.writeInt(doseUnit.toInt())
        penData.writeToParcel(parcel, 0)
        // A 1 or 0 flag comes first so that null and an empty list survive the round trip as
        // different values.
        doses?.also {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for (dose in it) {
                dose.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PenScanResults> {
            // Fields are read in exactly the order writeToParcel writes them, so both methods must
            // change together. The init block runs here as well, so a parcelled one-dose scan with
            // dose errors comes back as DOSE_ERROR whatever error was written.
            override fun createFromParcel(parcel: Parcel): PenScanResults = PenScanResults(
                parcel.readInt() != 0,
                PenScanErrors.valueOf(parcel.readString()!!),
                parcel.readString()!!,
                parcel.readInt().toShort(),
                PenData.CREATOR.createFromParcel(parcel),
                when {
                    parcel.readInt() != 0 -> parcel.run {
                        val size = readInt()
                        ArrayList<PenDose>(size).apply {
                            repeat(size) { add(PenDose.CREATOR.createFromParcel(parcel)) }
                        }
                    }
                    else -> null
                },
            )

            override fun newArray(size: Int): Array<PenScanResults?> = arrayOfNulls(size)
        }
    }
}
