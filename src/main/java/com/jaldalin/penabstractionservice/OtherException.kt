package com.jaldalin.penabstractionservice

import com.jaldalin.penabstractionservice.constants.PenErrors

/**
 * The pen store failed for another reason, such as a database error.
 */
class OtherException(message: String?, cause: Throwable?) : Exception(message, cause) {
    val error = PenErrors.OTHER
}
