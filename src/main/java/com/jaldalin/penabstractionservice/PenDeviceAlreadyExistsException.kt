package com.jaldalin.penabstractionservice

import com.jaldalin.penabstractionservice.constants.PenErrors

/**
 * A pen with this serial number is already stored.
 */
class PenDeviceAlreadyExistsException(serialNumber: String) :
    Exception("Pen $serialNumber is already stored") {
    val error = PenErrors.DEVICE_ALREADY_EXISTS
}
