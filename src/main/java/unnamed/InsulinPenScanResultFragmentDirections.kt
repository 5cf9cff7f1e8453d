/*
 * Describes one navigation action from the pen scan result screen to the pen color selection
 * screen, carrying the scan results and the chosen pen as arguments. The action id and the
 * argument Bundle are both recomputed on every read.
 */
package unnamed

import android.os.Bundle
import android.os.Parcelable
import com.jaldalin.app.us.R
import com.jaldalin.penabstractionservice.nfc.results.PenScanResults
import com.torvodor.app.insulinpens.models.PenInfo
import java.io.Serializable
import androidx.navigation.NavDirections

class InsulinPenScanResultFragmentDirections {
  data class ActionInsulinPenScanResultFragmentToInsulinPenColorSelectionFragment(
    val penScanResults: PenScanResults?,
    val selectedPen: PenInfo?
  ) : NavDirections {
    /**
     * Resource id of the navigation action this object stands for.
     */
    override val actionId: Int get() = R.id.action_insulinPenScanResultFragment_to_insulinPenColorSelectionFragment

    /**
     * Builds a new Bundle each time it is read. For each argument type it checks at runtime
     * whether the type is Parcelable, then Serializable, and throws UnsupportedOperationException
     * if neither. Values go under the keys "penScanResults" and "selectedPen", and a null value is
     * stored as null under its key.
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(PenScanResults::class.java)) {
        result.putParcelable("penScanResults", this.penScanResults as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(PenScanResults::class.java)) {
        result.putSerializable("penScanResults", this.penScanResults as Serializable?)
      } else {
        throw UnsupportedOperationException(PenScanResults::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
      }
      if (Parcelable::class.java.isAssignableFrom(PenInfo::class.java)) {
        result.putParcelable("selectedPen", this.selectedPen as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(PenInfo::class.java)) {
        result.putSerializable("selectedPen", this.selectedPen as Serializable?)
      } else {
        throw UnsupportedOperationException(PenInfo::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  /**
   * Empty companion, present only as an anchor for extension members.
   */
  companion object
}
