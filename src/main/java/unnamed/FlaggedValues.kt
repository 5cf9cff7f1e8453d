/*
 * Stores up to ten ints and keeps a bit mask of the slots that were set. set ignores indexes
 * outside 0..9 and returns this, so calls can be chained.
 */
package unnamed

class FlaggedValues {

    var presentMask = 0
    val values = IntArray(10)

    fun set(index: Int, value: Int): FlaggedValues {
        if (index in 0 until values.size) {
            // Index 3, for example, sets bit value 8 (1 shl 3).
            presentMask = presentMask or (1 shl index)
            values[index] = value
        }

        return this
    }

    // Falls back to 65535 while index 7 has not been set.
    fun getSeventhOrDefault(): Int {
        val mask = 1 shl 7

        return if (presentMask and mask != 0) values[7] else 65535
    }
}
