/*
 * Tells DiffUtil how to compare InsulinBrand items: identity uses equals on the whole object,
 * while content sameness compares only the name.
 */
package unnamed

import androidx.recyclerview.widget.DiffUtil
import com.torvodor.app.insulinpens.models.InsulinBrand

class InsulinBrandDiffCallback : DiffUtil.ItemCallback<InsulinBrand>() {

    override fun areItemsTheSame(oldItem: InsulinBrand, newItem: InsulinBrand) =
        oldItem == newItem

    override fun areContentsTheSame(oldItem: InsulinBrand, newItem: InsulinBrand) =
        oldItem.name == newItem.name
}
