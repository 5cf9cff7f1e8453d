/*
 * Maps an app error reason to the drawable and string resource ids shown in the event log. Named
 * cases cover license, network and pen scan reasons, and every other reason falls back on the
 * prefix of its name. The three lookups are independent, and each returns 0 for null, so callers
 * must treat 0 as no resource.
 */
package unnamed;

import com.jaldalin.app.us.R;
import com.torvodor.app.core.AppError;

/**
 * The icon, title and message shown for an app error reason in the event log; 0 where a reason
 * has none (and for a null reason).
 */
public final class ErrorResources {
    private ErrorResources() {
    }

    public static int iconResId(AppError.Reason reason) {
        if (reason == null) {
            return 0;
        }
        // The icon depends on the prefix alone: any ST_ reason gets the dose error icon, and every
        // other reason, including the pen scan ones, gets the caution icon.
        return reason.name().startsWith("ST_") ? R.drawable.ic_dose_error : R.drawable.ic_modal_caution;
    }

    public static int titleResId(AppError.Reason reason) {
        if (reason == null) {
            return 0;
        }
        switch (reason) {
            case SYS_INVALID_LICENSE:
                return R.string.licenseErrorTitle;
            case NETWORK_UNREACHABLE:
            case SYS_COMMUNICATION:
                return R.string.networkErrorTitle;
            case PEN_SCAN_FAILED:
                return R.string.novo_error_scanFailed_title;
            case PEN_SCAN_INCOMPATIBLE:
                return R.string.novo_incompatible_title;
            // Reasons without their own case reach the prefix test. ST_ is checked before SAS_, so
            // ST_ gives the dose error title, SAS_ the sensor title and anything else the generic
            // title.
            default:
                if (reason.name().startsWith("ST_")) {
                    return R.string.novo_doseError_title;
                }
                return reason.name().startsWith("SAS_") ? R.string.sensorErrorTitle : R.string.errorTitle;
        }
    }

    public static int messageResId(AppError.Reason reason) {
        if (reason == null) {
            return 0;
        }
        // Keeps the same cases as titleResId, so a reason added to one switch needs the matching
        // case here to keep its title and message paired.
        switch (reason) {
            case SYS_INVALID_LICENSE:
                return R.string.licenseErrorMessage;
            case NETWORK_UNREACHABLE:
            case SYS_COMMUNICATION:
                return R.string.networkingErrorMessage;
            case PEN_SCAN_FAILED:
                return R.string.novo_error_scanFailed_message;
            case PEN_SCAN_INCOMPATIBLE:
                return R.string.novo_incompatible_message;
            default:
                if (reason.name().startsWith("ST_")) {
                    return R.string.novo_doseError_message;
                }
                return reason.name().startsWith("SAS_") ? R.string.sensorErrorMessage : R.string.unexpectedErrorMessage;
        }
    }
}
