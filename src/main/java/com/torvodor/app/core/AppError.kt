/*
 * Ties each reportable error to a Reason whose integer code is what the event log keeps, and
 * converts in both directions: forCode turns a stored code back into a Reason, and reasonOf
 * classifies any caught throwable, walking its cause chain when its own kind is not listed. Codes
 * come in bands by prefix: SYS from 100, NS from 200, NEWYU from 250, SAS from 300, and PEN with
 * ST from 400.
 */
package com.torvodor.app.core

import com.renrorix.flashglucose.sensorabstractionservice.SensorAlreadyStartedException
import com.renrorix.flashglucose.sensorabstractionservice.SensorEarlyAttenuationException
import com.renrorix.flashglucose.sensorabstractionservice.SensorExpiredException
import com.renrorix.flashglucose.sensorabstractionservice.SensorInWarmupException
import com.renrorix.flashglucose.sensorabstractionservice.SensorInsertionFailureException
import com.renrorix.flashglucose.sensorabstractionservice.SensorNotActiveException
import com.renrorix.flashglucose.sensorabstractionservice.SensorNotCompatibleException
import com.renrorix.flashglucose.sensorabstractionservice.SensorRemovedException
import com.renrorix.flashglucose.sensorabstractionservice.SensorResponseCorruptException
import com.renrorix.flashglucose.sensorabstractionservice.SensorRfTransmissionErrorException
import com.renrorix.flashglucose.sensorabstractionservice.SensorTemperatureTooHighException
import com.renrorix.flashglucose.sensorabstractionservice.SensorTemperatureTooLowException
import com.renrorix.flashglucose.sensorabstractionservice.SensorTemporaryProblemException
import com.renrorix.flashglucose.sensorabstractionservice.SensorTerminatedException
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * An error the app reports to the user and records in its event log, by reason. The reason's code
 * is what the event log stores.
 */
class AppError(val reason: Reason) : RuntimeException(reason.name) {

    /** The error with the exception that caused it. */
    constructor(reason: Reason, cause: Throwable?) : this(reason) {
        // The primary constructor passes only a message and leaves the cause unset, so initCause
        // succeeds here; Throwable allows it once, and a null cause is accepted, giving an error
        // with no cause.
        initCause(cause)
    }

    /**
     * Codes must stay unique and unchanged: stored entries are read back through forCode, which
     * returns the first constant with a matching code, so a renumbered or repeated code would map
     * old log rows to the wrong reason or hide a constant.
     */
    enum class Reason(val code: Int) {
        SYS_UNEXPECTED(100),
        SYS_COMMUNICATION(101),
        SYS_INVALID_LICENSE(102),
        NETWORK_UNREACHABLE(103),
        ACTIVATE_SENSOR_IN_BACKGROUND(104),
        SENSOR_OTHER_NFC_APPS_INTERFERING(105),

        NS_UNEXPECTED(200),
        NS_INVALID_TOKEN(201),
        NS_INVALID_VERSION(202),
        NS_INVALID_USER(203),
        NS_INVALID_USER_NAME(204),
        NS_INVALID_PASSWORD(205),
        NS_INVALID_DOMAIN(206),
        NS_INVALID_APP_KEY(207),
        NS_INVALID_REGISTRATION(208),
        NS_INVALID_REGION_UNSUPPORTED(209),
        NS_USER_DOES_NOT_EXIST(210),
        NS_DUPLICATE_USER(211),
        NS_DUPLICATE_PROFESSIONAL_ACCOUNT(212),
        NS_LOCKED_OUT(213),

        NEWYU_LOCKED_OUT(250),
        NEWYU_DEVICE_NOT_REGISTERED(251),
        NEWYU_CHANGE_USER(252),

        SAS_UNEXPECTED(300),
        SAS_SENSOR_ALREADY_STARTED(301),
        SAS_SENSOR_NOT_ACTIVE(302),
        SAS_SENSOR_EXPIRED(303),
        SAS_SENSOR_TERMINATED(304),
        SAS_SENSOR_REMOVED(305),
        SAS_SENSOR_NOT_COMPATIBLE(306),
        SAS_SENSOR_TRANSMISSION_ERROR(307),
        SAS_SENSOR_RESPONSE_CORRUPT(308),
        SAS_SENSOR_TEMPORARY_PROBLEM(309),
        SAS_SENSOR_HOT(310),
        SAS_SENSOR_COLD(311),
        SAS_SENSOR_EARLY_ATTENUATION(312),
        SAS_SENSOR_IN_WARMUP(313),
        SAS_SENSOR_INSERTION_FAILURE(314),

        /**
         * The pen band leaves 402 to 409 unassigned, so forCode(405) returns null.
         */
        PEN_SCAN_FAILED(400),
        PEN_SCAN_INCOMPATIBLE(401),
        ST_RECOVERABLE_ERR(410),
        ST_UNRECOVERABLE_ERR(411),
        ST_SENSOR_ERR(412),
        ST_DOSE_IN_PROGRESS(413),
        ST_CRC_CORRUPTED(414),
        ST_INTERRUPTED_DOSE(415),
        ST_BIG_DOSE(416),
        ST_WARNING_EOL(417),
        ST_EXP_END_OF_LIFE(418);

        /**
         * forCode scans values() in declaration order; for example forCode(303) gives
         * SAS_SENSOR_EXPIRED, and a code no constant carries, such as 999, gives null.
         */
        companion object {
            /** The reason with this code, or null. */
            @JvmStatic
            fun forCode(code: Int): Reason? = values().firstOrNull { it.code == code }

            /**
             * Gives the same result as forCode for every code.
             */
            @JvmStatic
            fun fromCode(code: Int): Reason? = forCode(code)
        }
    }

    companion object {
        /** The reason a throwable stands for: its own for an AppError, else by its kind. */
        @JvmStatic
        fun reasonOf(throwable: Throwable?): Reason = when (throwable) {
            // Branches are tried top to bottom and the first match wins. UnknownHostException is
            // itself an IOException, so its branch must precede the IOException one or an
            // unreachable host would be reported as SYS_COMMUNICATION. Unlisted kinds fall to the
            // last branch, which classifies the cause instead: a RuntimeException wrapping a
            // SensorExpiredException yields SAS_SENSOR_EXPIRED, while one with no cause yields
            // SYS_UNEXPECTED, as does a null throwable.
            null -> Reason.SYS_UNEXPECTED
            is AppError -> throwable.reason
            is SensorAlreadyStartedException -> Reason.SAS_SENSOR_ALREADY_STARTED
            is SensorNotActiveException -> Reason.SAS_SENSOR_NOT_ACTIVE
            is SensorExpiredException -> Reason.SAS_SENSOR_EXPIRED
            is SensorTerminatedException -> Reason.SAS_SENSOR_TERMINATED
            is SensorRemovedException -> Reason.SAS_SENSOR_REMOVED
            is SensorNotCompatibleException -> Reason.SAS_SENSOR_NOT_COMPATIBLE
            is SensorRfTransmissionErrorException -> Reason.SAS_SENSOR_TRANSMISSION_ERROR
            is SensorResponseCorruptException -> Reason.SAS_SENSOR_RESPONSE_CORRUPT
            is SensorTemporaryProblemException -> Reason.SAS_SENSOR_TEMPORARY_PROBLEM
            is SensorTemperatureTooHighException -> Reason.SAS_SENSOR_HOT
            is SensorTemperatureTooLowException -> Reason.SAS_SENSOR_COLD
            is SensorEarlyAttenuationException -> Reason.SAS_SENSOR_EARLY_ATTENUATION
            is SensorInWarmupException -> Reason.SAS_SENSOR_IN_WARMUP
            is SensorInsertionFailureException -> Reason.SAS_SENSOR_INSERTION_FAILURE
            is UnknownHostException -> Reason.NETWORK_UNREACHABLE
            is SocketTimeoutException, is IOException -> Reason.SYS_COMMUNICATION
            else -> throwable.cause?.takeIf { it !== throwable }?.let { reasonOf(it) } ?: Reason.SYS_UNEXPECTED
        }

        /**
         * Forwards to reasonOf, so both names classify throwables identically.
         */
        @JvmStatic
        fun fromThrowable(throwable: Throwable?): Reason = reasonOf(throwable)
    }
}
