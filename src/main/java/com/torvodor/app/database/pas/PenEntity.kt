/*
 * Maps one pen to a row of the ORMLite table "pens" and converts it into other forms. A pen is
 * built from scanned PenData, and can be turned back into PenData, into an InsulinDevice for
 * upload, or written to a binary stream. Column names come from ColumnNames. The init block runs
 * after every primary-constructor call, so the activation flag and both dose ids start at fixed
 * values however the object is made.
 */
package com.torvodor.app.database.pas

import android.content.Context
import com.jaldalin.penabstractionservice.nfc.results.PenData
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.torvodor.app.insulinpens.InsulinPenUtils
import com.torvodor.app.upload.connected.insulin.InsulinDevice
import java.io.DataOutputStream
import java.io.IOException
import kotlinx.android.parcel.Parcelize
import org.joda.time.DateTime
import unnamed.StreamableEntity

/**
 * The uid and serial columns are non-null and unique, so storing a second pen with an existing uid
 * or serial number breaks the table constraint.
 */
@Parcelize
@DatabaseTable(tableName = "pens")
data class PenEntity(
    @field:DatabaseField(columnName = ColumnNames.PEN_ID, generatedId = true)
    var penId: Int = 0,

    @field:DatabaseField(columnName = ColumnNames.TIMESTAMP_UTC_MILLIS)
    private var doseRelativeTime: Long = 0,
    @field:DatabaseField(columnName = ColumnNames.LAST_SCAN_TIMESTAMP_UTC_MILLIS)
    var lastScanTimestampUTC: Long = 0,

    @DatabaseField(canBeNull = false, unique = true, columnName = ColumnNames.UNIQUE_ID)
    private var uid: Long = 0,
    @DatabaseField(canBeNull = false, unique = true, index = true, columnName = ColumnNames.SERIAL)
    var serialNumber: String = "",
    @field:DatabaseField(columnName = ColumnNames.FIRST_DOSE)
    var firstDoseId: Int = -1,
    @field:DatabaseField(columnName = ColumnNames.LAST_DOSE)
    var lastDoseId: Int = -1,
    @field:DatabaseField(columnName = " specification")
    private var specification: String = "",
    @field:DatabaseField(columnName = ColumnNames.MANUFACTURER)
    private var manufacturer: String = "",
    @field:DatabaseField(columnName = ColumnNames.MODEL)
    var model: String = "",
    @field:DatabaseField(columnName = ColumnNames.LOCAL_MODEL)
    var modelLocal: String = "",
    @field:DatabaseField(columnName = ColumnNames.NAME)
    var name: String = "",
    @field:DatabaseField(columnName = ColumnNames.FIRMWARE)
    private var firmware: String = "",
    @DatabaseField(columnName = ColumnNames.PEN_COLOR)
    var penColor: String = "",
    @field:DatabaseField(columnName = ColumnNames.INSULIN_TYPE)
    var insulinType: String = "",
    @field:DatabaseField(columnName = ColumnNames.INSULIN_BRAND)
    var insulinBrand: String = "",
    @field:DatabaseField(columnName = ColumnNames.MACHINE)
    private var machineName: String = "",
    @field:DatabaseField(columnName = ColumnNames.ACTIVATED)
    var activated: Boolean = true,
    @DatabaseField(columnName = ColumnNames.ERROR_CODE)
    var errorCode: String = ""
) : StreamableEntity() {

    // Always reset, whatever values were passed to the constructor
    init {
        // Data-class copy() also calls the primary constructor, so copy(firstDoseId = 5) still
        // ends with firstDoseId at -1.
        activated = true
        firstDoseId = -1
        lastDoseId = -1
    }

    // doseRelativeTime comes from the device clock at creation, not from penData. A null
    // machineName is stored as "". penId is 0, which ORMLite treats as unset for a generated id,
    // so the database assigns one on create.
    constructor(penData: PenData) : this() {
        doseRelativeTime = DateTime.now().toDate().time
        lastScanTimestampUTC = penData.lastScanTimestampUTC
        lastDoseId = -1
        firstDoseId = -1
        serialNumber = penData.serialNumber
        specification = penData.specification
        manufacturer = penData.manufacturer
        firmware = penData.firmware
        model = penData.model
        modelLocal = penData.modelLocal
        name = penData.name
        penColor = penData.penColor
        insulinType = penData.insulinType
        activated = true
        penId = 0
        uid = penData.uid
        machineName = penData.machineName ?: ""
        errorCode = penData.errorCode
        insulinBrand = penData.insulinBrand
    }

    // Stays 0 until the row has been created and ORMLite has filled in the generated id.
    fun getId(): Int = penId

    // writeUTF writes a two-byte length and then modified UTF-8, so a reader must read the four
    // strings back in this exact order. A string longer than 65535 encoded bytes throws
    // UTFDataFormatException.
    @Throws(IOException::class)
    override fun writeToStream(stream: DataOutputStream) {
        stream.writeUTF(serialNumber)
        stream.writeUTF(specification)
        stream.writeUTF(manufacturer)
        stream.writeUTF(machineName)
    }

    // penId, doseRelativeTime and both dose ids are not passed on, so a round trip through PenData
    // loses them.
    fun toPenData(): PenData {
        return PenData(uid, manufacturer, model, modelLocal, specification, serialNumber, firmware, 0,
                lastScanTimestampUTC, penColor, name, insulinType, insulinBrand, activated, errorCode,
                machineName)
    }

    fun toInsulinDevice(context: Context): InsulinDevice {
        // getIdentifier returns 0 when no string resource has the name held in penColor, and
        // context.getString(0) below then throws Resources.NotFoundException.
        val colorId = context.resources.getIdentifier(penColor, "string", context.packageName)

        // Only the exact strings "rapidActingInsulin" and "longActingInsulin" map to specific
        // codes; any other value, including "", gives "Other". Likewise only
        // "novo_insulinPenSelection_novoPen6" gives "NovoPen 6", and every other modelLocal
        // becomes "NovoPen Echo Plus".
        val penInsulinTypeCode = if (insulinType == "rapidActingInsulin") {
            "RapidActing"
        } else if (insulinType == "longActingInsulin") {
            "LongActing"
        } else {
            "Other"
        }

        // Hard-coded model names
        val modelName = if (modelLocal == "novo_insulinPenSelection_novoPen6") {
            "NovoPen 6"
        } else {
            "NovoPen Echo Plus"
        }

        val insulinTypeCode = InsulinPenUtils.getInsulinTypeCode(context, insulinBrand)
        // The uid is passed as its decimal string; for example, 42 becomes "42".
        return InsulinDevice(manufacturer, model, 0, name, modelName, serialNumber, firmware,
                uid.toString(), context.getString(colorId), insulinTypeCode, penInsulinTypeCode,
                arrayListOf())
    }

    // These strings are the stored column names, so changing one makes the mapping miss the column
    // in tables that already exist.
    object ColumnNames {
        const val PEN_ID = "Id"
        const val SERIAL = "serial"

        const val TIMESTAMP_UTC_MILLIS = "timestampUTC"
        const val LAST_SCAN_TIMESTAMP_UTC_MILLIS = "last_scan_timestampUTC"

        const val PEN_COLOR = "color"

        const val MODEL = "model"
        const val LOCAL_MODEL = "localModel"
        const val MANUFACTURER = "manufacturer"
        const val ACTIVATED = "activated"
        const val MACHINE = "machine"

        const val FIRMWARE = "firmware"
        const val NAME = "name"
        const val UNIQUE_ID = "uid"

        const val FIRST_DOSE = "first_dose"
        const val LAST_DOSE = "last_dose"
        const val INSULIN_TYPE = "insulin_type"
        const val INSULIN_BRAND = "insulin_brand"

        const val ERROR_CODE = "errorCode"
    }

    companion object
}
