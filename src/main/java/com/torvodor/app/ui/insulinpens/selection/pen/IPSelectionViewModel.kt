package com.torvodor.app.ui.insulinpens.selection.pen

import android.content.Context
import androidx.lifecycle.ViewModel
import com.torvodor.app.insulinpens.models.InsulinType
import com.torvodor.app.insulinpens.models.PenColor
import com.torvodor.app.insulinpens.models.PenInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

/**
 * The pen page of the insulin pen wizard: the pen models the app supports and the insulin types.
 */
class IPSelectionViewModel(context: Context) : ViewModel() {
    private val appContext = context.applicationContext

    /** Not cancelled with the screen, so a save started as the screen closes still ends. */
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    suspend fun getListOfPens(): List<PenInfo> = withContext(Dispatchers.Default) {
        PenInfo.Name.values().map { it.resolve(appContext) }
    }

    suspend fun getSequenceOfInsulinTypes(): Sequence<InsulinType> = withContext(Dispatchers.Default) {
        InsulinType.Types.toSequenceOfInsulinTypes(appContext).toList().asSequence()
    }

    /** The colours the pen model comes in (matched by model text or name); none for an unknown model. */
    fun getListOfSupportedPenColors(penModel: String?): List<PenColor> =
        PenInfo.Name.values().map { it.resolve(appContext) }
            .firstOrNull { it.model == penModel || it.name == penModel }?.supportedColors ?: emptyList()
}
