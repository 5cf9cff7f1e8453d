/*
 * Holds a pen name and serial number passed as navigation arguments, and compares them by value.
 * The fromBundle factory is the way to rebuild them from a Bundle. It needs both keys to be
 * present, checking penName first. A key that is present but holds null yields a null field.
 */
package unnamed

import android.os.Bundle
import androidx.navigation.NavArgs

class IPSettingsNameFragmentArgs(@JvmField val penName: String?, @JvmField val penSerialNumber: String?) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): IPSettingsNameFragmentArgs {
            // The bundle gets this class's class loader before any key is read, so that its
            // contents can be unparcelled.
            bundle.setClassLoader(IPSettingsNameFragmentArgs::class.java.classLoader)
            // The key must be present, but its value may be null; a missing key throws
            // IllegalArgumentException.
            if (bundle.containsKey("penName")) {
                val penName = bundle.getString("penName")
                // Only reached when penName exists, so a bundle missing both keys reports penName
                // as the missing argument.
                if (bundle.containsKey("penSerialNumber")) {
                    val penSerialNumber = bundle.getString("penSerialNumber")
                    return IPSettingsNameFragmentArgs(penName, penSerialNumber)
                } else {
                    throw IllegalArgumentException("Required argument \"penSerialNumber\" is missing and does not have an android:defaultValue")
                }
            } else {
                throw IllegalArgumentException("Required argument \"penName\" is missing and does not have an android:defaultValue")
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is IPSettingsNameFragmentArgs) {
            return false
        } else {
            val otherArgs = other as IPSettingsNameFragmentArgs
            if (this.penName != otherArgs.penName) {
                return false
            } else {
                return this.penSerialNumber == otherArgs.penSerialNumber
            }
        }
    }

    override fun hashCode(): Int {
        // Result is 31 * hash(penName) + hash(penSerialNumber), with 0 for each null; for example,
        // both null gives 0.
        var hash: Int = if (this.penName != null) this.penName.hashCode() else 0
        val shifted = hash * 31
        if (this.penSerialNumber != null) {
            hash = this.penSerialNumber.hashCode()
        } else {
            hash = 0
        }

        return shifted + hash
    }

    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("IPSettingsNameFragmentArgs(")
        builder.append("penName=").append(this.penName)
        builder.append(", ")
        builder.append("penSerialNumber=").append(this.penSerialNumber)
        builder.append(")")
        return builder.toString()
    }
}
