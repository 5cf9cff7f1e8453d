/*
 * Builds the navigation action that takes a pen scan result, a selected pen, an insulin type, a
 * serial number and an insulin brand from the insulin-pen type selection screen to the brand
 * selection screen. Callers get the action from the companion factory. The navigation component
 * then reads actionId to find the route and arguments to get the Bundle. The Bundle stores each
 * object argument as Parcelable or Serializable, depending on what that argument's class
 * implements.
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
import java.io.Serializable

class IPTypeSelectionFragmentDirections {
  data class ActionIPTypeSelectionToIPBrandSelection(
    val penScanResults: PenScanResults?,
    val selectedPen: PenInfo?,
    val insulinType: InsulinType?,
    val penSerialNumber: String?,
    val penInsulinBrand: InsulinBrand?
  ) : NavDirections {
    /**
     * This resource id must match the action declared in the navigation graph, or navigating with
     * these directions fails to find a route.
     */
    override val actionId: Int
      get() = R.id.action_IPTypeSelectionFragment_to_IPBrandSelectionFragment

    override val arguments: Bundle
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
        // A new Bundle is built on every read, so later changes to it do not affect this object.
        val result = Bundle()
        // The check is on the class, not the value, so a null field still takes this branch and is
        // stored as null. Parcelable wins when a class implements both. When a class implements
        // neither, the exception is raised only when arguments is read.
        if (Parcelable::class.java.isAssignableFrom(PenScanResults::class.java)) {
          result.putParcelable("penScanResults", this.penScanResults as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(PenScanResults::class.java)) {
          result.putSerializable("penScanResults", this.penScanResults as Serializable?)
        } else {
          throw java.lang.UnsupportedOperationException(PenScanResults::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(PenInfo::class.java)) {
          result.putParcelable("selectedPen", this.selectedPen as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(PenInfo::class.java)) {
          result.putSerializable("selectedPen", this.selectedPen as Serializable?)
        } else {
          throw java.lang.UnsupportedOperationException(PenInfo::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(InsulinType::class.java)) {
          result.putParcelable("insulinType", this.insulinType as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(InsulinType::class.java)) {
          result.putSerializable("insulinType", this.insulinType as Serializable?)
        } else {
          throw java.lang.UnsupportedOperationException(InsulinType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // Strings need no type check, and a null serial number is stored as null under this key.
        result.putString("penSerialNumber", this.penSerialNumber)
        if (Parcelable::class.java.isAssignableFrom(InsulinBrand::class.java)) {
          result.putParcelable("penInsulinBrand", this.penInsulinBrand as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(InsulinBrand::class.java)) {
          result.putSerializable("penInsulinBrand", this.penInsulinBrand as Serializable?)
        } else {
          throw java.lang.UnsupportedOperationException(InsulinBrand::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }

    /**
     * This string is written out by hand, so adding an argument means adding it here as well.
     */
    override fun toString(): String =
        "ActionIPTypeSelectionFragmentToIPBrandSelectionFragment(penScanResults=" + penScanResults +
            ", selectedPen=" + selectedPen + ", insulinType=" + insulinType + ", penSerialNumber=" +
            penSerialNumber + ", penInsulinBrand=" + penInsulinBrand + ")"
  }

  companion object {
    @JvmStatic
    fun actionIPTypeSelectionToIPBrandSelection(penScanResults: PenScanResults?, selectedPen: PenInfo?, insulinType: InsulinType?,
        penSerialNumber: String?, penInsulinBrand: InsulinBrand?): NavDirections =
        ActionIPTypeSelectionToIPBrandSelection(penScanResults, selectedPen, insulinType, penSerialNumber, penInsulinBrand)
  }
}
