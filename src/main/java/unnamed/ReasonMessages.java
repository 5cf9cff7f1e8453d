/*
 * Maps a scan failure reason to the Android resource ids of its dialog's icon, title and message.
 * Each method is static and independent, so the three can be asked in any order. Reasons not named
 * in a switch fall to its default.
 */
package unnamed;

import com.jaldalin.app.us.R;
import com.torvodor.app.core.AppError;

/**
 * The title, message and icon of the dialog that reports a failed sensor scan, by reason. A reason
 * without its own texts gets the general error texts.
 */
public final class ReasonMessages {

    /**
     * Only static lookups are offered, so no instance is ever made.
     */
    private ReasonMessages() {
    }

    public static int getIcon(AppError.Reason reason) {
        // Warmup gets 0 in place of a drawable id; every other reason, null included, gets the red
        // info icon, because this is a comparison, not a switch.
        return reason == AppError.Reason.SAS_SENSOR_IN_WARMUP ? 0 : R.drawable.icon_info_red;
    }

    public static int getTitle(AppError.Reason reason) {
        // Switching on a null enum throws NullPointerException, so unlike getIcon this needs a
        // non-null reason.
        switch (reason) {
            case SAS_SENSOR_ALREADY_STARTED: return R.string.sensorAlreadyStartedTitle;
            case SAS_SENSOR_NOT_ACTIVE: return R.string.sensorNotActiveTitle;
            case SAS_SENSOR_EXPIRED: return R.string.sensorExpired;
            case SAS_SENSOR_TERMINATED: return R.string.sensorTerminatedTitle;
            case SAS_SENSOR_REMOVED: return R.string.sensorRemovedTitle;
            case SAS_SENSOR_NOT_COMPATIBLE: return R.string.sensorNotCompatibleTitle;
            case SAS_SENSOR_TRANSMISSION_ERROR: return R.string.sensorTransmissionErrorTitle;
            case SENSOR_OTHER_NFC_APPS_INTERFERING: return R.string.otherNfcAppsInterferingTitle;
            case SAS_SENSOR_RESPONSE_CORRUPT: return R.string.sensorErrorTitle;
            case SAS_SENSOR_TEMPORARY_PROBLEM: return R.string.sensorTemporaryProblemTitle;
            case SAS_SENSOR_HOT: return R.string.sensorTooHotTitle;
            case SAS_SENSOR_COLD: return R.string.sensorTooColdTitle;
            case SAS_SENSOR_EARLY_ATTENUATION: return R.string.sensorEarlyAttenuationTitle;
            case SAS_SENSOR_IN_WARMUP: return R.string.sensorWarmingUp;
            case SAS_SENSOR_INSERTION_FAILURE: return R.string.sensorInsertionFailureTitle;
            // Reached by every reason without its own case, so new reasons get the general title
            // until a case is added.
            default: return R.string.errorTitle;
        }
    }

    public static int getMessage(AppError.Reason reason) {
        switch (reason) {
            case SAS_SENSOR_ALREADY_STARTED: return R.string.sensorAlreadyStartedMessage;
            case SAS_SENSOR_NOT_ACTIVE: return R.string.sensorNotActiveMessage;
            case SAS_SENSOR_EXPIRED: return R.string.sensorExpiredContent;
            case SAS_SENSOR_TERMINATED: return R.string.sensorTerminatedMessage;
            case SAS_SENSOR_REMOVED: return R.string.sensorRemovedMessage;
            case SAS_SENSOR_NOT_COMPATIBLE: return R.string.sensorNotCompatibleMessage;
            case SAS_SENSOR_TRANSMISSION_ERROR: return R.string.sensorTransmissionErrorMessage;
            case SENSOR_OTHER_NFC_APPS_INTERFERING: return R.string.otherNfcAppsInterferingMessage;
            case SAS_SENSOR_RESPONSE_CORRUPT: return R.string.sensorErrorMessage;
            case SAS_SENSOR_TEMPORARY_PROBLEM: return R.string.sensorTemporaryProblemMessage;
            case SAS_SENSOR_HOT: return R.string.sensorTooHotMessage;
            case SAS_SENSOR_COLD: return R.string.sensorTooColdMessage;
            case SAS_SENSOR_IN_WARMUP: return R.string.sensorInWarmupMessage;
            case SAS_SENSOR_INSERTION_FAILURE: return R.string.sensorInsertionFailureMessage;
            // The general message for any reason without its own case.
            default: return R.string.unexpectedErrorMessage;
        }
    }
}
