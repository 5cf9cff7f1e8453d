/*
 * Resolves the supported pens and insulin types once, when the class is built from a Context. It
 * then derives two things from those same pens: a combined color list and a color lookup by model
 * name.
 */
package com.torvodor.app.insulinpens

import android.content.Context
import com.torvodor.app.insulinpens.models.InsulinType
import com.torvodor.app.insulinpens.models.PenColor
import com.torvodor.app.insulinpens.models.PenInfo

class SupportedPens(context: Context) {
    //Property representing all devices we know are supported
    val pens: List<PenInfo> = PenInfo.Name.values().toList().take(2).map { it.resolve(context) }

    val insulinTypes = InsulinType.Types.toSequenceOfInsulinTypes(context)

    // Distinct colors offered by all supported pens
    val colors = lazy {
        val colorsTemp = mutableListOf<PenColor>()
        pens.forEach {
            colorsTemp.addAll(it.supportedColors)
        }
        return@lazy colorsTemp.distinct()
    }

    suspend fun getListOfSupportedPenColors(penName: String): MutableList<PenColor> {
        // A case-insensitive model match takes the first such pen. An unknown name gives a new
        // empty list. toMutableList hands callers a separate list to change.
        val pen = pens.firstOrNull { it.model.equals(penName, ignoreCase = true) }
        return pen?.supportedColors?.toMutableList() ?: mutableListOf()
    }
}
