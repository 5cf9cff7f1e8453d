/*
 * Holds the five navigation arguments for the insulin type selection screen and rebuilds them from
 * a Bundle. fromBundle requires every key to be present and throws IllegalArgumentException when
 * one is missing, yet each stored value may itself be null. For the four model arguments it first
 * checks that the declared class is Parcelable or Serializable, then casts the raw bundle entry.
 * The serial number is read as a String. equals, hashCode and toString all cover the same five
 * fields, so instances built from equal bundles compare equal and hash alike.
 */
package unnamed

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.jaldalin.penabstractionservice.nfc.results.PenScanResults
import com.torvodor.app.insulinpens.models.InsulinBrand
import com.torvodor.app.insulinpens.models.InsulinType
import com.torvodor.app.insulinpens.models.PenInfo
import java.io.Serializable

class InsulinTypeSelectionFragmentArgs(
    val penScanResults: PenScanResults?,
    val selectedPen: PenInfo?,
    val penInsulinType: InsulinType?,
    val penInsulinBrand: InsulinBrand?,
    val penSerialNumber: String?
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): InsulinTypeSelectionFragmentArgs {
            // Set before any read so the bundle unmarshals the custom model classes below with
            // this class's loader.
            bundle.classLoader = InsulinTypeSelectionFragmentArgs::class.java.classLoader
            val penScanResults: PenScanResults?
            if (bundle.containsKey("penScanResults")) {
                // The check looks at the declared class, not at the stored value, so it gives the
                // same answer on every call. The nullable cast that follows lets a key mapped to
                // null produce a null argument.
                if (Parcelable::class.java.isAssignableFrom(PenScanResults::class.java) || Serializable::class.java.isAssignableFrom(
                        PenScanResults::class.java
                    )
                ) {
                    // bundle.get returns the raw entry; a stored value of some other type makes
                    // this cast throw ClassCastException.
                    penScanResults = bundle.get("penScanResults") as PenScanResults?
                } else {
                    val message =
                        PenScanResults::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                    throw UnsupportedOperationException(message)
                }
            } else {
                // Key presence is mandatory even though the field is nullable: a missing key
                // throws here, while a present key holding null is accepted.
                throw IllegalArgumentException("Required argument \"penScanResults\" is missing and does not have an android:defaultValue")
            }
            val selectedPen: PenInfo?
            if (bundle.containsKey("selectedPen")) {
                if (Parcelable::class.java.isAssignableFrom(PenInfo::class.java) || Serializable::class.java.isAssignableFrom(
                        PenInfo::class.java
                    )
                ) {
                    selectedPen = bundle.get("selectedPen") as PenInfo?
                } else {
                    val message =
                        PenInfo::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                    throw UnsupportedOperationException(message)
                }
            } else {
                throw IllegalArgumentException("Required argument \"selectedPen\" is missing and does not have an android:defaultValue")
            }
            val penInsulinType: InsulinType?
            if (bundle.containsKey("penInsulinType")) {
                if (Parcelable::class.java.isAssignableFrom(InsulinType::class.java) || Serializable::class.java.isAssignableFrom(
                        InsulinType::class.java
                    )
                ) {
                    penInsulinType = bundle.get("penInsulinType") as InsulinType?
                } else {
                    val message =
                        InsulinType::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                    throw UnsupportedOperationException(message)
                }
            } else {
                throw IllegalArgumentException("Required argument \"penInsulinType\" is missing and does not have an android:defaultValue")
            }
            val penInsulinBrand: InsulinBrand?
            if (bundle.containsKey("penInsulinBrand")) {
                if (Parcelable::class.java.isAssignableFrom(InsulinBrand::class.java) || Serializable::class.java.isAssignableFrom(
                        InsulinBrand::class.java
                    )
                ) {
                    penInsulinBrand = bundle.get("penInsulinBrand") as InsulinBrand?
                } else {
                    val message =
                        InsulinBrand::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                    throw UnsupportedOperationException(message)
                }
            } else {
                throw IllegalArgumentException("Required argument \"penInsulinBrand\" is missing and does not have an android:defaultValue")
            }
            val penSerialNumber: String?
            if (bundle.containsKey("penSerialNumber")) {
                // getString returns null when the stored value is absent or is not a String, so a
                // mistyped entry becomes a null serial number instead of an exception.
                penSerialNumber = bundle.getString("penSerialNumber")
            } else {
                throw IllegalArgumentException("Required argument \"penSerialNumber\" is missing and does not have an android:defaultValue")
            }
            return InsulinTypeSelectionFragmentArgs(
                penScanResults,
                selectedPen,
                penInsulinType,
                penInsulinBrand,
                penSerialNumber
            )
        }
    }

    /**
     * Folds the fields in declaration order with multiplier 31, counting null as 0. For example,
     * if all fields are null except penSerialNumber = "A", the result is "A".hashCode() = 65.
     */
    override fun hashCode(): Int {
        return ((((penScanResults?.hashCode() ?: 0) * 31 + (selectedPen?.hashCode()
            ?: 0)) * 31 + (penInsulinType?.hashCode() ?: 0)) * 31 + (penInsulinBrand?.hashCode()
            ?: 0)) * 31 + (penSerialNumber?.hashCode() ?: 0)
    }

    override fun toString(): String {
        // Lists all five fields as name=value pairs; string concatenation prints null fields as
        // "null".
        return "IPInsulinTypeSelectionFragmentArgs(penScanResults=" + penScanResults + ", selectedPen=" + selectedPen + ", penInsulinType=" + penInsulinType + ", penInsulinBrand=" + penInsulinBrand + ", penSerialNumber=" + penSerialNumber + ')' }

    /**
     * True only for another instance whose five fields are all equal by ==, which treats two nulls
     * as equal; this keeps it consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InsulinTypeSelectionFragmentArgs) return false
        if (penScanResults != other.penScanResults) return false
        if (selectedPen != other.selectedPen) return false
        if (penInsulinType != other.penInsulinType) return false
        if (penInsulinBrand != other.penInsulinBrand) return false
        if (penSerialNumber != other.penSerialNumber) return false
        return true
    }
}
