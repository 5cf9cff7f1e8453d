package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jaldalin.app.us.R
import com.torvodor.app.insulinpens.models.InsulinBrand
import com.torvodor.app.insulinpens.models.InsulinType

/**
 * The brands of one insulin type on the pen's insulin page; a tap on a card hands the card, its
 * position and the list's insulin type to onItemClick.
 */
class BrandListAdapter(
    private val insulinType: InsulinType?,
    private val onItemClick: (ConstraintLayout, Int, InsulinType) -> Unit
) : ListAdapter<InsulinBrand, BrandListAdapter.ViewHolder>(InsulinBrandDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_insulin_pen_settings_insulin, parent, false) as ConstraintLayout)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.card.findViewById<TextView>(R.id.item_insulinPenInsulinSelection_insulinBrand).text = getItem(position).text
        holder.card.setOnClickListener {
            insulinType?.let { type -> onItemClick(holder.card, holder.bindingAdapterPosition, type) }
        }
    }

    class ViewHolder(val card: ConstraintLayout) : RecyclerView.ViewHolder(card)
}
