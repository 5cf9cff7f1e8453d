package unnamed

/**
 * Small text helpers.
 */
object StringUtil {
    /** The text with insert placed right after the first marker (or at its end without one). */
    @JvmStatic
    fun insertAfter(text: String, marker: Char, insert: String): String {
        val index = text.indexOf(marker)
        return if (index < 0) text + insert else text.substring(0, index + 1) + insert + text.substring(index + 1)
    }
}
