/*
 * Immutable text styling values, copied once from a mutable Builder when constructed. Assigning
 * builder fields later does not change an existing TextParams.
 */
package unnamed

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity

class TextParams(builder: Builder) {
    val text: CharSequence = builder.text
    val textSize: Float = builder.textSize
    val maxLines: Int = builder.maxLines
    val allCaps: Boolean = builder.allCaps
    val color: Int = builder.color
    val typeface: Typeface? = builder.typeface
    val gravity: Int = builder.gravity

    class Builder(ctx: Context) {

        /**
         * Builder defaults: empty text, size 12, maxLines -1, no all-caps, color 0, no typeface,
         * centered gravity.
         */
        var text: CharSequence = ""
        var textSize: Float = 12f
        var maxLines: Int = -1
        var allCaps: Boolean = false
        var color: Int = 0
        var typeface: Typeface? = null
        var gravity: Int = Gravity.CENTER
    }
}
