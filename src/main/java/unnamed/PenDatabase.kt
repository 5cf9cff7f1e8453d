package unnamed

import com.jaldalin.penabstractionservice.nfc.results.PenData
import com.jaldalin.penabstractionservice.nfc.results.PenDose

/**
 * The pen store: the pens set up in the app and the doses read from them.
 */
interface PenDatabase {
    /** Stores a newly set-up pen and the doses read with it. */
    fun saveDevice(penData: PenData, doses: List<PenDose>): PenData

    /** Stores the doses of a stored pen that are not stored yet and returns them. */
    fun saveDoses(serialNumber: String, doses: List<PenDose>, scanTime: Long): List<PenDose>

    fun fetchAllDevices(): ArrayList<PenData>?

    fun fetchPenBySerial(serialNumber: String?): PenData?

    fun queryDoses(serialNumber: String, ascending: Boolean): ArrayList<PenDose>?

    fun updateInsulin(serialNumber: String?, insulinBrand: String?, insulinType: String?): Boolean

    fun updateNewDosesInsulin(insulinBrand: String, insulinType: String)

    fun deactivatePenBySerial(serialNumber: String): Boolean

    fun wipe()
}
