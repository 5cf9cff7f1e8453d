/*
 * Lists insulin brands, one inflated card layout per row. The base adapter holds the list and the
 * click callback, and each holder pushes its brand into the row's binding.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.jaldalin.app.us.R
import com.torvodor.app.insulinpens.models.InsulinBrand

/** The insulin brands of the brand page, one card each with the brand's name and a radio button. */
class SelectionAdapter(onItemClicked: (InsulinBrand, Int, CardView) -> Unit) : BaseListAdapter<InsulinBrand>(onItemClicked) {

    /**
     * Every view type gets the same brand layout. It is inflated without attaching, because the
     * RecyclerView adds the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding: ListItemInsulinBrandSelectionBinding =
            DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.list_item_insulin_brand_selection, parent, false)
        return BrandViewHolder(binding)
    }

    class BrandViewHolder(private val itemBinding: ListItemInsulinBrandSelectionBinding) : BindingViewHolder<InsulinBrand>(itemBinding) {
        override fun bind(item: InsulinBrand) {
            itemBinding.setInsulinBrand(item)
            // Applying the bindings at once, instead of on the next frame, keeps a recycled row
            // from briefly showing the previous brand.
            itemBinding.executePendingBindings()
        }
    }
}
