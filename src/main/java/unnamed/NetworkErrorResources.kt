/*
 * Turns an error reason into Android resource ids for an error dialog, with one function per part.
 * The title and message functions check explicit reasons first, then the prefix of the enum
 * constant's name, and then fall back on a generic text. A null reason yields 0 from both of them,
 * and from the icon function too. The two lists differ: NS_INVALID_TOKEN shares the authentication
 * title but gets its own message, and NS_INVALID_REGION_UNSUPPORTED has an explicit message only.
 */
package unnamed

import com.jaldalin.app.us.R
import com.torvodor.app.core.AppError.Reason

/**
 * The texts and icon an error is shown with, by its reason: a title, a message, the icon of the
 * dialog's title bar and the label of its button. 0 means none.
 */
object NetworkErrorResources {

    /**
     * JvmStatic lets Java callers use this on the class without going through INSTANCE.
     */
    @JvmStatic
    fun getTitleRes(reason: Reason?): Int = when (reason) {
        null -> 0
        Reason.SYS_INVALID_LICENSE -> R.string.licenseErrorTitle
        Reason.SYS_COMMUNICATION, Reason.NETWORK_UNREACHABLE -> R.string.networkErrorTitle
        Reason.NS_INVALID_TOKEN, Reason.NS_INVALID_PASSWORD, Reason.NS_INVALID_USER,
        Reason.NS_INVALID_USER_NAME, Reason.NS_USER_DOES_NOT_EXIST -> R.string.authenticationFailureTitle
        Reason.NS_DUPLICATE_USER, Reason.NS_DUPLICATE_PROFESSIONAL_ACCOUNT -> R.string.accountAlreadyRegisteredTitle
        Reason.NS_LOCKED_OUT, Reason.NEWYU_LOCKED_OUT -> R.string.accountLockedTitle
        Reason.NS_INVALID_VERSION -> R.string.updateRequiredTitle
        else -> when {
            // Prefixes are tested only after every explicit reason, so a new SAS_, ST_ or PEN_
            // constant is covered with no branch of its own. NS_INVALID_REGION_UNSUPPORTED starts
            // with NS_, so its title is errorTitle.
            reason.name.startsWith("SAS_") -> R.string.sensorErrorTitle
            reason.name.startsWith("ST_") || reason.name.startsWith("PEN_") -> R.string.penErrorTitle
            else -> R.string.errorTitle
        }
    }

    @JvmStatic
    fun getMessageRes(reason: Reason?): Int = when (reason) {
        null -> 0
        Reason.SYS_INVALID_LICENSE -> R.string.licenseErrorMessage
        Reason.SYS_COMMUNICATION, Reason.NETWORK_UNREACHABLE -> R.string.defaultNetworkErrorMessage
        Reason.NS_INVALID_TOKEN -> R.string.authenticationFailureMessage
        Reason.NS_INVALID_PASSWORD, Reason.NS_INVALID_USER, Reason.NS_INVALID_USER_NAME,
        Reason.NS_USER_DOES_NOT_EXIST -> R.string.invalidCredentialsMessage
        Reason.NS_DUPLICATE_USER, Reason.NS_DUPLICATE_PROFESSIONAL_ACCOUNT -> R.string.accountAlreadyRegisteredErrorMessage
        Reason.NS_LOCKED_OUT, Reason.NEWYU_LOCKED_OUT -> R.string.accountLockedMessage
        Reason.NS_INVALID_VERSION -> R.string.updateRequiredMessage
        Reason.NS_INVALID_REGION_UNSUPPORTED -> R.string.regionUnsupportedMessage
        else -> when {
            reason.name.startsWith("SAS_") -> R.string.sensorErrorMessage
            reason.name.startsWith("ST_") || reason.name.startsWith("PEN_") -> R.string.penErrorMessage
            else -> R.string.unexpectedErrorMessage
        }
    }

    @JvmStatic
    fun getTitleBarIconRes(reason: Reason?): Int = if (reason == null) 0 else R.drawable.icon_info_red

    /**
     * The reason is never read, so every call, null included, returns the OK label.
     */
    @JvmStatic
    fun getButtonRes(reason: Reason?): Int = R.string.ok
}
