/*
 * Describes the navigation step from insulin pen color selection to insulin type selection. The
 * companion factory builds an ActionToIPTypeSelection, which reports the destination action id and
 * packs its five values into a Bundle under keys equal to the property names. Equality and hashing
 * cover all five values, so two actions with the same arguments compare equal.
 */
package unnamed

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.jaldalin.app.us.R
import com.jaldalin.penabstractionservice.nfc.results.PenScanResults
import com.torvodor.app.insulinpens.models.InsulinBrand
import com.torvodor.app.insulinpens.models.InsulinType
import com.torvodor.app.insulinpens.models.PenInfo

public class InsulinPenColorSelectionFragmentDirections {
  public companion object {
    /** To the insulin type page with the pen read and the pen picked; no insulin set yet. */
    @JvmStatic
    public fun actionToIPTypeSelection(
      penScanResults: PenScanResults?,
      selectedPen: PenInfo?,
      penInsulinType: InsulinType? = null,
      penInsulinBrand: InsulinBrand? = null,
      penSerialNumber: String? = null
    ): NavDirections = ActionToIPTypeSelection(penScanResults, selectedPen, penInsulinType, penInsulinBrand, penSerialNumber)
  }

  /**
   * Immutable holder of one navigation request; every argument is nullable.
   */
  public class ActionToIPTypeSelection(
    public val penScanResults: PenScanResults?,
    public val selectedPen: PenInfo?,
    public val penInsulinType: InsulinType?,
    public val penInsulinBrand: InsulinBrand?,
    public val penSerialNumber: String?,
  ) : NavDirections {
    override val actionId: Int get() =
        R.id.action_insulinPenColorSelectionFragment_to_IPTypeSelectionFragment

    /**
     * Built fresh on every read. For each object argument, the choice between Parcelable and
     * Serializable is made from the declared class, not the runtime value, so a null value is
     * still stored under its key. A class that is neither makes every read throw
     * UnsupportedOperationException. Example: if PenInfo implements Parcelable, selectedPen goes
     * in through putParcelable under "selectedPen".
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(PenScanResults::class.java)) {
        result.putParcelable("penScanResults", this.penScanResults as Parcelable?)
      } else if (java.io.Serializable::class.java.isAssignableFrom(PenScanResults::class.java)) {
        result.putSerializable("penScanResults", this.penScanResults as java.io.Serializable?)
      } else {
        throw UnsupportedOperationException(PenScanResults::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      if (Parcelable::class.java.isAssignableFrom(PenInfo::class.java)) {
        result.putParcelable("selectedPen", this.selectedPen as Parcelable?)
      } else if (java.io.Serializable::class.java.isAssignableFrom(PenInfo::class.java)) {
        result.putSerializable("selectedPen", this.selectedPen as java.io.Serializable?)
      } else {
        throw UnsupportedOperationException(PenInfo::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      if (Parcelable::class.java.isAssignableFrom(InsulinType::class.java)) {
        result.putParcelable("penInsulinType", this.penInsulinType as Parcelable?)
      } else if (java.io.Serializable::class.java.isAssignableFrom(InsulinType::class.java)) {
        result.putSerializable("penInsulinType", this.penInsulinType as java.io.Serializable?)
      } else {
        throw UnsupportedOperationException(InsulinType::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      if (Parcelable::class.java.isAssignableFrom(InsulinBrand::class.java)) {
        result.putParcelable("penInsulinBrand", this.penInsulinBrand as Parcelable?)
      } else if (java.io.Serializable::class.java.isAssignableFrom(InsulinBrand::class.java)) {
        result.putSerializable("penInsulinBrand", this.penInsulinBrand as java.io.Serializable?)
      } else {
        throw UnsupportedOperationException(InsulinBrand::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      // Strings need no type check; a null serial number is stored as a null entry.
      result.putString("penSerialNumber", this.penSerialNumber)
      return result
    }

    /**
     * Compares all five arguments with ==, so null equals null; keep this in step with hashCode.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ActionToIPTypeSelection) return false
      if (this.penScanResults != other.penScanResults) return false
      if (this.selectedPen != other.selectedPen) return false
      if (this.penInsulinType != other.penInsulinType) return false
      if (this.penInsulinBrand != other.penInsulinBrand) return false
      if (this.penSerialNumber != other.penSerialNumber) return false
      return true
    }

    /**
     * hashCode on a nullable Kotlin value yields 0 for null. Each step computes result = 31*result
     * + next, so with all five values null the result is 0.
     */
    override fun hashCode(): Int {
      var result = penScanResults.hashCode()
      result = 31 * result + selectedPen.hashCode()
      result = 31 * result + penInsulinType.hashCode()
      result = 31 * result + penInsulinBrand.hashCode()
      result = 31 * result + penSerialNumber.hashCode()
      return result
    }

    /**
     * The label uses the full generated action name, not the class name.
     */
    override fun toString(): String =
        "ActionInsulinPenColorSelectionFragmentToIPTypeSelectionFragment(penScanResults=" +
        "${penScanResults}, selectedPen=${selectedPen}, penInsulinType=${penInsulinType}," +
        " penInsulinBrand=${penInsulinBrand}, penSerialNumber=${penSerialNumber})"
  }
}
