package com.jaldalin.penabstractionservice

import com.jaldalin.penabstractionservice.constants.PenErrors

/**
 * No pen with this serial number is stored.
 */
class PenDeviceDoesntExistException(serialNumber: String?) :
    Exception("No stored pen has serial number $serialNumber") {
    val error = PenErrors.DEVICE_DOESNT_EXIST
}
