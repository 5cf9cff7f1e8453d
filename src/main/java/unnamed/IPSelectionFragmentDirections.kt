package unnamed

import android.os.Bundle
import androidx.navigation.NavDirections
import com.jaldalin.app.us.R
import com.torvodor.app.insulinpens.models.InsulinType
import com.torvodor.app.insulinpens.models.PenInfo

/** Where the pen selection page of the insulin pen wizard leads. */
class IPSelectionFragmentDirections private constructor() {
    /** To the pen scan page, with the chosen pen and the insulin types to choose from. */
    data class ActionPenSelected(val selectedPen: PenInfo?, val insulinTypes: Array<InsulinType>) : NavDirections {
        override val actionId: Int
            get() = R.id.action_IPSelectionFragment_to_IPInsulinTypeSelectionFragment

        override val arguments: Bundle
            get() = Bundle().apply {
                putParcelable("selectedPen", selectedPen)
                putParcelableArray("insulinTypes", insulinTypes)
            }

        override fun equals(other: Any?): Boolean =
            other is ActionPenSelected && selectedPen == other.selectedPen && insulinTypes.contentEquals(other.insulinTypes)

        override fun hashCode(): Int = 31 * (selectedPen?.hashCode() ?: 0) + insulinTypes.contentHashCode()
    }

    companion object {
        @JvmStatic
        fun actionPenSelected(selectedPen: PenInfo?, insulinTypes: Array<InsulinType>): NavDirections =
            ActionPenSelected(selectedPen, insulinTypes)
    }
}
