package unnamed

import android.content.Context
import com.jaldalin.app.us.R
import com.torvodor.app.insulinpens.models.PenInfo

/**
 * The string resource of a pen model's name, given the model's text or its name in the current
 * language; blank for any other pen.
 */
fun getPenNameResId(context: Context, penName: String?): Int = when (penName) {
    PenInfo.Name.NOVOPEN_6.model, context.getString(R.string.novo_insulinPenSelection_novoPen6) ->
        R.string.novo_insulinPenSelection_novoPen6
    PenInfo.Name.NOVOPEN_ECHO_PLUS.model, context.getString(R.string.novo_insulinPenSelection_novoPenEchoPlus) ->
        R.string.novo_insulinPenSelection_novoPenEchoPlus
    else -> R.string.blank
}
