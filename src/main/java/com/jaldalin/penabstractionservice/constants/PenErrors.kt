package com.jaldalin.penabstractionservice.constants

/**
 * Why the pen store refused a request.
 */
enum class PenErrors {
    DEVICE_ALREADY_EXISTS,
    DEVICE_DOESNT_EXIST,
    OTHER,
}
