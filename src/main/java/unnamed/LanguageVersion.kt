/*
 * Holds a version number and checks whether it can be used with the LATEST version.
 */
package unnamed

/**
 * The array is copied before it reaches BaseVersion, so later changes to the caller's array do not
 * alter this version.
 */
class LanguageVersion(versionArray: IntArray, private val isStrict: Boolean) : BaseVersion(*versionArray.copyOf()) {

    constructor(vararg numbers: Int) : this(numbers, false)

    fun isCompatibleWithLatest(): Boolean {
        // 1.0 always fails. A non-strict 1.5 passes because 5 <= 4 + 1, but 1.6 and 2.0 fail.
        return if (major == 1 && minor == 0) false else if (isStrict) isAtLeast(LATEST) else major == LATEST.major && minor <= LATEST.minor + 1
    }

    companion object {

        @JvmField
        val LATEST = LanguageVersion(1, 4, 1)
    }
}
