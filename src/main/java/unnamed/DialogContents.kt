package unnamed

import com.jaldalin.app.us.R
import com.jaldalin.penabstractionservice.constants.PenDoseErrors

/**
 * What a pen dose error dialog shows: a title, the message parts, a second message that the
 * cancel button toggles to (with its two labels), the accept label and the error's name.
 */
class DialogContents(
    val titleId: Int,
    val messageIds: IntArray,
    val messageSecondaryId: Int,
    val negTextPrimaryId: Int,
    val negTextSecondaryId: Int,
    val posTextId: Int,
    val errorText: String?
) {
    override fun toString(): String = "DialogContents(error=$errorText)"

    companion object {
        /**
         * The contents for the pen error with this code (a PenDoseErrors name), with that error;
         * null when the code names no error, or one not among doseErrors when they are given.
         */
        @JvmStatic
        fun forErrorCode(code: String, doseErrors: List<PenDoseErrors>?): Pair<DialogContents, PenDoseErrors>? {
            val error = PenDoseErrors.values().firstOrNull { it.name == code } ?: return null
            if (error == PenDoseErrors.DEFAULT || (doseErrors != null && error !in doseErrors)) {
                return null
            }
            return DialogContents(
                titleId = R.string.novo_doseError_title,
                messageIds = intArrayOf(R.string.novo_doseError_message, R.string.novo_doseError_action),
                messageSecondaryId = R.string.novo_doseError_details,
                negTextPrimaryId = R.string.novo_doseError_moreInfo,
                negTextSecondaryId = R.string.novo_doseError_lessInfo,
                posTextId = R.string.ok,
                errorText = error.name
            ) to error
        }
    }
}
