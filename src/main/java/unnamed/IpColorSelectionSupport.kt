/*
 * Supports the pen colour page of the insulin pen wizard. The view model only exposes its
 * coroutine scope, and the factory creates that view model and no other. fromBundle turns the
 * navigation bundle into the page's two arguments. Two adapters inflate the same card layout and
 * differ only in the item type they bind. Each adapter gets the pen model name at construction,
 * passes it to every view holder it creates, and binds it again with the colour on every bind.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import androidx.cardview.widget.CardView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavArgs
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jaldalin.app.us.R
import com.jaldalin.penabstractionservice.nfc.results.PenScanResults
import com.torvodor.app.insulinpens.models.Pen
import com.torvodor.app.insulinpens.models.PenColor
import com.torvodor.app.insulinpens.models.PenInfo
import kotlinx.coroutines.CoroutineScope

/** The colour page of the insulin pen wizard. */
class IpColorSelectionViewModel : ViewModel() {
    /**
     * viewModelScope is tied to this view model, so coroutines launched on it are cancelled when
     * the view model is cleared.
     */
    val scope: CoroutineScope
        get() = viewModelScope
}

class IpColorSelectionViewModelFactory(private val context: Context?) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A view model is made only when a context was given and the requested class is
        // IpColorSelectionViewModel or a supertype of it. A null context or any other class ends
        // in the exception below. The context itself is not handed to the view model.
        if (context != null && modelClass.isAssignableFrom(IpColorSelectionViewModel::class.java)) {
            // The unchecked cast holds because isAssignableFrom has just shown that T is a
            // supertype of IpColorSelectionViewModel.
            return IpColorSelectionViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}

/** Arguments of the colour page (nav_graph_insulin_pen_wizard): the pen read and the pen picked. */
data class IpColorSelectionFragmentArgs(val penScanResults: PenScanResults?, val selectedPen: PenInfo?) : NavArgs {
    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): IpColorSelectionFragmentArgs {
            // Without this class loader, getParcelable could not unmarshal the app's own
            // Parcelable classes stored in the bundle.
            bundle.classLoader = IpColorSelectionFragmentArgs::class.java.classLoader
            // Only the presence of each key is required; a key stored with a null value passes and
            // gives a null field.
            if (!bundle.containsKey("penScanResults")) {
                throw IllegalArgumentException("Required argument \"penScanResults\" is missing and does not have an android:defaultValue")
            }
            if (!bundle.containsKey("selectedPen")) {
                throw IllegalArgumentException("Required argument \"selectedPen\" is missing and does not have an android:defaultValue")
            }
            return IpColorSelectionFragmentArgs(
                bundle.getParcelable("penScanResults") as PenScanResults?,
                bundle.getParcelable("selectedPen") as PenInfo?
            )
        }
    }
}

/** The colours of a pen model, one card each with the colour's name, the pen in it and a radio button. */
class ColorAdapter(private val penModel: String, onItemClicked: (Pen, Int, CardView) -> Unit) : BaseListAdapter<Pen>(onItemClicked) {

    /**
     * attachToParent is false because RecyclerView attaches the holder's view itself when it lays
     * out the list.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding: ListItemInsulinPenColorSelectionBinding =
            DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.list_item_insulin_pen_color_selection, parent, false)
        return ColorViewHolder(binding, penModel)
    }

    class ColorViewHolder(private val itemBinding: ListItemInsulinPenColorSelectionBinding, private val penModel: String) :
        BindingViewHolder<Pen>(itemBinding) {
        override fun bind(item: Pen) {
            itemBinding.setPenModel(penModel)
            // Every item of this adapter must be a PenColor; any other Pen makes this cast throw
            // ClassCastException.
            itemBinding.setPenColor(item as PenColor)
            // Applies the new model and colour at once, so a recycled card does not show its
            // previous colour until the next frame.
            itemBinding.executePendingBindings()
        }
    }
}

/** The colours of the pen on its settings colour page (the same cards as the wizard's colour page). */
class PenColorAdapter(private val penModel: String, onItemClicked: (PenColor, Int, CardView) -> Unit) :
    BaseListAdapter<PenColor>(onItemClicked) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding: ListItemInsulinPenColorSelectionBinding =
            DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.list_item_insulin_pen_color_selection, parent, false)
        return PenColorViewHolder(binding, penModel)
    }

    /**
     * Same card and binding as ColorViewHolder, but the items are typed as PenColor, so no cast is
     * needed.
     */
    class PenColorViewHolder(private val itemBinding: ListItemInsulinPenColorSelectionBinding, private val penModel: String) :
        BindingViewHolder<PenColor>(itemBinding) {
        override fun bind(item: PenColor) {
            itemBinding.setPenModel(penModel)
            itemBinding.setPenColor(item)
            itemBinding.executePendingBindings()
        }
    }
}

/** The card shown at this position of the list. */
fun cardViewAt(recyclerView: RecyclerView, position: Int): CardView = recyclerView.getChildAt(position) as CardView
