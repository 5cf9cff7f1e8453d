/*
 * Copies a collection's elements into arrays, sizing the result by what the iterator actually
 * yields rather than trusting the reported size. Both functions start from `size`, grow by about
 * half when the iterator runs past it, and trim when it ends early.
 */
@file:JvmName("CollectionToArray")

package unnamed

import java.util.Arrays

fun toArray(collection: Collection<*>): Array<Any?> {
    val thisSize = collection.size
    // An empty collection gets the shared zero-length array, so callers must not expect a fresh
    // instance.
    if (thisSize == 0) return EMPTY_ARRAY
    val iterator = collection.iterator()
    if (!iterator.hasNext()) return EMPTY_ARRAY

    var i = 0
    var result = arrayOfNulls<Any>(thisSize)
    while (true) {
        result[i++] = iterator.next()
        val i2 = i
        if (i2 >= result.size) {
            if (!iterator.hasNext()) {
                return result
            }
            // Grows by roughly 1.5 times, for example 10 filled slots give (31 ushr 1) = 15; if
            // that does not exceed the current length, the cap is used, and an array already at
            // the cap throws.
            var newSize = (i2 * 3 + 1) ushr 1
            if (newSize <= i2) {
                if (i2 >= 2147483645) {
                    throw OutOfMemoryError()
                }
                newSize = 2147483645
            }
            result = Arrays.copyOf(result, newSize)
        } else if (!iterator.hasNext()) {
            return Arrays.copyOf(result, i2)
        }
    }
}

@JvmField
val EMPTY_ARRAY = arrayOfNulls<Any>(0)

private val INDEX_AFTER_LAST = 2147483645

/**
 * Fills the caller's array when the collection fits, and writes a null just after the last
 * element; otherwise it allocates an array of the same component type.
 */
fun toArrayInto(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
    val thisSize = collection.size
    if (thisSize == 0) {
        if (array.size > 0) array[0] = null
        return array
    }
    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        if (array.size > 0) array[0] = null
        return array
    }
    var i = 0
    @Suppress("UNCHECKED_CAST")
    var result: Array<Any?> = if (thisSize <= array.size) array
        else java.lang.reflect.Array.newInstance(array.javaClass.componentType, thisSize) as Array<Any?>
    while (true) {
        result[i++] = iterator.next()
        val i2 = i
        if (i2 >= result.size) {
            if (!iterator.hasNext()) {
                return result
            }
            var newSize = (i2 * 3 + 1) ushr 1
            if (newSize <= i2) {
                if (i2 >= INDEX_AFTER_LAST) {
                    throw OutOfMemoryError()
                }
                newSize = INDEX_AFTER_LAST
            }
            result = Arrays.copyOf(result, newSize)
        } else {
            if (iterator.hasNext()) continue
            // This branch only runs while the filled count is below the array length, so the
            // terminating null slot is always in range.
            if (result === array) {
                array[i2] = null
                return array
            }
            val trimmedSize = i2
            return Arrays.copyOf(result, trimmedSize)
        }
    }
}
