package unnamed

import com.jaldalin.penabstractionservice.nfc.results.PenData
import com.pelbera.digitalhealth.novopen.sdk.NovoPen
import com.pelbera.digitalhealth.novopen.sdk.nfc.NovoPenConfigurationImpl

/**
 * The unit code the pen reports its doses in (the supervisory metric's unit).
 */
val NovoPen.doseUnit: Short
    get() = (configuration as NovoPenConfigurationImpl).supervisoryUnitCode.toShort()

/**
 * What the pen told about itself, as PenData; name, colour and insulin are left for the user.
 */
val NovoPen.asPenData: PenData
    get() {
        val config = configuration as NovoPenConfigurationImpl
        return PenData(
            uid = systemId,
            manufacturer = config.modelNumber,
            specification = config.systemName,
            serialNumber = serialNumber,
            firmware = config.firmwareVersion,
            lastScanTimestampUTC = System.currentTimeMillis(),
        )
    }
