/*
 * RecyclerView adapter for the insulin type list. Click handling is handed to BaseListAdapter, and
 * this class only creates the rows and binds each type into its row.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.jaldalin.app.us.R
import com.torvodor.app.insulinpens.models.InsulinType

/**
 * The insulin types of the insulin page, one card each with the type's name and a radio button.
 */
class InsulinTypeAdapter(onItemClicked: (InsulinType, Int, CardView) -> Unit) : BaseListAdapter<InsulinType>(onItemClicked) {

    /**
     * Every view type gets the same card layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The parent is given so the row gets its layout parameters, but it is not attached,
        // because RecyclerView adds the row itself.
        val binding: ListItemInsulinSelectionBinding =
            DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.list_item_insulin_selection, parent, false)
        return TypeViewHolder(binding)
    }

    class TypeViewHolder(private val itemBinding: ListItemInsulinSelectionBinding) : BindingViewHolder<InsulinType>(itemBinding) {
        override fun bind(item: InsulinType) {
            itemBinding.setInsulinType(item)
            // Applies the new type at once, not on the next frame, so a reused row does not
            // briefly show the previous type's name.
            itemBinding.executePendingBindings()
        }
    }
}
