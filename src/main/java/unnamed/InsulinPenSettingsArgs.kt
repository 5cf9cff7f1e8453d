/*
 * Groups five navigation actions that leave the insulin pen settings screen, each a data class
 * implementing NavDirections. Each action pairs a fixed action id with a Bundle that is rebuilt
 * every time arguments is read. The keys in that Bundle must match the names the destination
 * screens read. Strings are stored with putString, the pen colour as an Int and the colour array
 * as parcelables. Object fields go through a Parcelable-or-Serializable check on their declared
 * class. Each toString prints an Action-prefixed name rather than the class name.
 */
package unnamed

import android.os.Bundle
import android.os.Parcelable

import com.jaldalin.app.us.R
import com.jaldalin.penabstractionservice.nfc.results.PenScanResults
import com.torvodor.app.insulinpens.models.InsulinBrand
import com.torvodor.app.insulinpens.models.InsulinType
import com.torvodor.app.insulinpens.models.PenColor
import com.torvodor.app.insulinpens.models.PenInfo

import java.io.Serializable
import androidx.navigation.NavDirections

/**
 * Only a namespace for the nested action classes; it holds no state of its own.
 */
class InsulinPenSettingsArgs {
    /**
     * Being a data class, it gets equals and hashCode from penSerialNumber; only toString is
     * overridden.
     */
    data class ToIPSettingsHelpFragmentAction(
        val penSerialNumber: String?
    ) : NavDirections {
        /**
         * Comes from the generated R class, so it must match an action defined in the resources.
         */
        override val actionId: Int
            get() = R.id.action_IPSettingsFragment_to_IPSettingsHelpFragment

        /**
         * A new Bundle is created on every access, so a caller that changes it does not affect
         * later reads.
         */
        @Suppress(names = ["UNCHECKED_CAST", "DEPRECATION"])
        override val arguments: Bundle get() {
            val result = Bundle()
            // putString accepts null, so a null serial number is still stored as a present key
            // with a null value.
            result.putString("penSerialNumber", this.penSerialNumber)
            return result
        }

        /**
         * The printed name starts with Action and differs from the class name, which matters when
         * searching logs.
         */
        override fun toString(): String {
            return "ActionIPSettingsFragmentToIPSettingsHelpFragment(penSerialNumber=" + this.penSerialNumber + ")"
        }

    }

    /**
     * All five values are nullable strings, each stored under the key of the same name.
     */
    data class ToIPSettingsAboutFragmentAction(
        val penModel: String?,
        val penSerialNumber: String?,
        val penManufacturer: String?,
        val penSWRevision: String?,
        val penSpecification: String?
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_IPSettingsFragment_to_IPSettingsAboutFragment

        @Suppress(names = ["UNCHECKED_CAST", "DEPRECATION"])
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("penModel", this.penModel)
            result.putString("penSerialNumber", this.penSerialNumber)
            result.putString("penManufacturer", this.penManufacturer)
            result.putString("penSWRevision", this.penSWRevision)
            result.putString("penSpecification", this.penSpecification)
            return result
        }

        override fun toString(): String {
            return "ActionIPSettingsFragmentToIPSettingsAboutFragment(penModel=" + this.penModel +
                    ", penSerialNumber=" + this.penSerialNumber +
                    ", penManufacturer=" + this.penManufacturer +
                    ", penSWRevision=" + this.penSWRevision +
                    ", penSpecification=" + this.penSpecification + ")"
        }

    }

    /**
     * Carries the current name and serial number, both nullable strings.
     */
    data class ToIPSettingsNameFragmentAction(
        val penName: String?,
        val penSerialNumber: String?
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_IPSettingsFragment_to_IPSettingsNameFragment

        @Suppress(names = ["UNCHECKED_CAST", "DEPRECATION"])
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("penName", this.penName)
            result.putString("penSerialNumber", this.penSerialNumber)
            return result
        }

        override fun toString(): String {
            return "ActionIPSettingsFragmentToIPSettingsNameFragment(penName=" + this.penName +
                    ", penSerialNumber=" + this.penSerialNumber + ")"
        }

    }

    /**
     * Holds object arguments whose storage method is chosen by declared class, not by the runtime
     * value.
     */
    data class ToIPTypeSelectionFragmentAction(
        val penScanResults: PenScanResults?,
        val selectedPen: PenInfo?,
        val penInsulinType: InsulinType?,
        val penInsulinBrand: InsulinBrand?,
        val penSerialNumber: String?
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_IPSettingsFragment_to_IPTypeSelectionFragment

        @Suppress(names = ["UNCHECKED_CAST", "DEPRECATION"])
        override val arguments: Bundle get() {
            val result = Bundle()
            // Parcelable is tried first, so a class implementing both interfaces is always written
            // with putParcelable.
            if (Parcelable::class.java.isAssignableFrom(PenScanResults::class.java)) {
                // The nullable cast lets a null field be stored as null instead of throwing.
                result.putParcelable("penScanResults", this.penScanResults as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(PenScanResults::class.java)) {
                result.putSerializable("penScanResults", this.penScanResults as Serializable?)
            } else {
                // Thrown on every read of arguments if the declared class implements neither
                // interface, whether or not the field is null.
                throw UnsupportedOperationException(PenScanResults::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }

            if (Parcelable::class.java.isAssignableFrom(PenInfo::class.java)) {
                result.putParcelable("selectedPen", this.selectedPen as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(PenInfo::class.java)) {
                result.putSerializable("selectedPen", this.selectedPen as Serializable?)
            } else {
                throw UnsupportedOperationException(PenInfo::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }

            if (Parcelable::class.java.isAssignableFrom(InsulinType::class.java)) {
                result.putParcelable("penInsulinType", this.penInsulinType as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(InsulinType::class.java)) {
                result.putSerializable("penInsulinType", this.penInsulinType as Serializable?)
            } else {
                throw UnsupportedOperationException(InsulinType::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }

            if (Parcelable::class.java.isAssignableFrom(InsulinBrand::class.java)) {
                result.putParcelable("penInsulinBrand", this.penInsulinBrand as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(InsulinBrand::class.java)) {
                result.putSerializable("penInsulinBrand", this.penInsulinBrand as Serializable?)
            } else {
                throw UnsupportedOperationException(InsulinBrand::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }

            result.putString("penSerialNumber", this.penSerialNumber)
            return result
        }

        override fun toString(): String {
            return "ActionIPSettingsFragmentToIPTypeSelectionFragment(penScanResults=" + this.penScanResults +
                    ", selectedPen=" + this.selectedPen +
                    ", penInsulinType=" + this.penInsulinType +
                    ", penInsulinBrand=" + this.penInsulinBrand +
                    ", penSerialNumber=" + this.penSerialNumber + ")"
        }

    }

    /**
     * penColor and penColors are non-null, unlike the other fields. Data-class equals and hashCode
     * compare penColors by array reference, not by contents.
     */
    data class ToIPColorSelectionFragmentAction(
        val penModel: String?,
        val penColor: Int,
        val penSerialNumber: String?,
        val penColors: Array<PenColor>
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_IPSettingsFragment_to_IPColorSelectionFragment

        @Suppress(names = ["UNCHECKED_CAST", "DEPRECATION"])
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("penModel", this.penModel)
            result.putInt("penColor", this.penColor)
            result.putString("penSerialNumber", this.penSerialNumber)
            // This compiles only because PenColor is a Parcelable type; the array is handed to the
            // Bundle as it is.
            result.putParcelableArray("penColors", this.penColors)
            return result
        }

        /**
         * contentToString prints the colours themselves, whereas concatenating the array directly
         * would print only its type and hash.
         */
        override fun toString(): String {
            return "ActionIPSettingsFragmentToIPColorSelectionFragment(penModel=" + this.penModel +
                    ", penColor=" + this.penColor +
                    ", penSerialNumber=" + this.penSerialNumber +
                    ", penColors=" + this.penColors.contentToString() + ")"
        }

    }

    companion object

}
