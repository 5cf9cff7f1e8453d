/*
 * Holds the five navigation arguments for the insulin brand selection screen and rebuilds them
 * from a Bundle. fromBundle reads the keys in a fixed order and requires each one to be present.
 * Before it casts an object argument, it checks that the argument's declared class is Parcelable
 * or Serializable. It then passes the five values to the constructor. equals, hashCode and
 * toString all use the same five fields, and a null field equals only another null field.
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

/**
 * Every argument is nullable, so a key that is present but holds null gives a null field rather
 * than an error.
 */
class IPInsulinBrandSelectionFragmentArgs(
    penScanResults: PenScanResults?, selectedPen: PenInfo?,
    insulinType: InsulinType?, penSerialNumber: String?, penInsulinBrand: InsulinBrand?
) : NavArgs {
    val penScanResults: PenScanResults?
    val selectedPen: PenInfo?
    val insulinType: InsulinType?
    val penSerialNumber: String?
    val penInsulinBrand: InsulinBrand?

    init {
        this.penScanResults = penScanResults
        this.selectedPen = selectedPen
        this.insulinType = insulinType
        this.penSerialNumber = penSerialNumber
        this.penInsulinBrand = penInsulinBrand
    }

    /**
     * The class is compared exactly through javaClass, so an instance of a subclass never equals
     * an instance of this class, even when the fields match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || this.javaClass != other.javaClass) {
            return false
        }
        val that = other as IPInsulinBrandSelectionFragmentArgs
        // Each check is a null-safe inequality: a null field matches only a null field, and
        // otherwise the field's own equals decides.
        if (if (this.penScanResults != null) this.penScanResults != that.penScanResults else that.penScanResults != null) {
            return false
        }
        if (if (this.selectedPen != null) (this.selectedPen != that.selectedPen) else (that.selectedPen != null)) {
            return false
        }
        if (if (this.insulinType != null) this.insulinType != that.insulinType else that.insulinType != null) {
            return false
        }
        if (if (this.penSerialNumber != null) (this.penSerialNumber != that.penSerialNumber) else that.penSerialNumber != null) {
            return false
        }
        // The last field's comparison is returned directly, so reaching this line means the first
        // four fields already matched.
        return if (this.penInsulinBrand != null) (this.penInsulinBrand == that.penInsulinBrand) else that.penInsulinBrand == null
    }

    /**
     * Combines the fields in declaration order with a multiplier of 31, and a null field counts as
     * 0, which keeps the result consistent with equals. Example: if only penSerialNumber is set
     * with hash h, the result is 0, 0, 0, then h, then 31*h. Int overflow wraps silently.
     */
    override fun hashCode(): Int {
        var result = if (this.penScanResults != null) this.penScanResults.hashCode() else 0
        result = 31 * result + (if (this.selectedPen != null) this.selectedPen.hashCode() else 0)
        result = 31 * result + (if (this.insulinType != null) this.insulinType.hashCode() else 0)
        // The if is not in parentheses, but only the chosen value is added, because the else
        // branch ends at the end of the line.
        result = 31 * result + if (this.penSerialNumber != null) this.penSerialNumber.hashCode() else 0
        result = 31 * result + if (this.penInsulinBrand != null) this.penInsulinBrand.hashCode() else 0
        return result
    }

    override fun toString(): String {
        return "IPInsulinBrandSelectionFragmentArgs(" +
                "penScanResults=" + this.penScanResults +
                ", selectedPen=" + this.selectedPen +
                ", insulinType=" + this.insulinType +
                ", penSerialNumber=" + this.penSerialNumber +
                ", penInsulinBrand=" + this.penInsulinBrand +
                ")"
    }


    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): IPInsulinBrandSelectionFragmentArgs {
            // These have no initial values; each is assigned only on the success path of its
            // branch, and every other path throws.
            var penScanResults: PenScanResults?
            var selectedPen: PenInfo?
            var insulinType: InsulinType?
            var penSerialNumber: String?
            var penInsulinBrand: InsulinBrand?
            bundle.setClassLoader(IPInsulinBrandSelectionFragmentArgs::class.java.getClassLoader())
            // containsKey separates a missing key, which is an error, from a key stored with null,
            // which is accepted as null.
            if (bundle.containsKey("penScanResults")) {
                // The check tests the declared class, not the stored value, so whether it passes
                // does not depend on what the bundle holds.
                if (Parcelable::class.java.isAssignableFrom(PenScanResults::class.java) || Serializable::class.java.isAssignableFrom(
                        PenScanResults::class.java
                    )
                ) {
                    // The cast throws ClassCastException if the key holds an object of an
                    // unrelated type.
                    penScanResults = bundle.get("penScanResults") as PenScanResults?
                } else {
                    throw UnsupportedOperationException(
                        PenScanResults::class.java.getName() + " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
            } else {
                throw IllegalArgumentException("Required argument \"penScanResults\" is missing and does not have an android:defaultValue")
            }
            if (bundle.containsKey("selectedPen")) {
                if (Parcelable::class.java.isAssignableFrom(PenInfo::class.java) || Serializable::class.java.isAssignableFrom(
                        PenInfo::class.java
                    )
                ) {
                    selectedPen = bundle.get("selectedPen") as PenInfo?
                } else {
                    throw UnsupportedOperationException(
                        PenInfo::class.java.getName() + " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
            } else {
                throw IllegalArgumentException("Required argument \"selectedPen\" is missing and does not have an android:defaultValue")
            }
            if (bundle.containsKey("insulinType")) {
                if (Parcelable::class.java.isAssignableFrom(InsulinType::class.java) || Serializable::class.java.isAssignableFrom(
                        InsulinType::class.java
                    )
                ) {
                    insulinType = bundle.get("insulinType") as InsulinType?
                } else {
                    throw UnsupportedOperationException(
                        InsulinType::class.java.getName() + " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
            } else {
                throw IllegalArgumentException("Required argument \"insulinType\" is missing and does not have an android:defaultValue")
            }
            if (bundle.containsKey("penSerialNumber")) {
                // Strings need no type check; getString returns null when the stored value is not
                // a String.
                penSerialNumber = bundle.getString("penSerialNumber")
            } else {
                throw IllegalArgumentException("Required argument \"penSerialNumber\" is missing and does not have an android:defaultValue")
            }
            if (bundle.containsKey("penInsulinBrand")) {
                if (Parcelable::class.java.isAssignableFrom(InsulinBrand::class.java) || Serializable::class.java.isAssignableFrom(
                        InsulinBrand::class.java
                    )
                ) {
                    penInsulinBrand = bundle.get("penInsulinBrand") as InsulinBrand?
                } else {
                    throw UnsupportedOperationException(
                        InsulinBrand::class.java.getName() + " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
            } else {
                throw IllegalArgumentException("Required argument \"penInsulinBrand\" is missing and does not have an android:defaultValue")
            }
            // Reached only when all five keys were present.
            return IPInsulinBrandSelectionFragmentArgs(
                penScanResults, selectedPen, insulinType, penSerialNumber,
                penInsulinBrand
            )
        }
    }
}
