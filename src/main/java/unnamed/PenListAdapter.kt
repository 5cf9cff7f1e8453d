package unnamed

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.jaldalin.app.us.R
import com.torvodor.app.insulinpens.models.Pen
import com.torvodor.app.insulinpens.models.PenInfo

/**
 * The pen models of the pen page, one card each with the model's name and picture and a radio
 * button.
 */
class PenListAdapter(onItemClicked: (Pen, Int, CardView) -> Unit) : BaseListAdapter<Pen>(onItemClicked) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding: ListItemInsulinPenSelectionBinding =
            DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.list_item_insulin_pen_selection, parent, false)
        return PenViewHolder(binding)
    }

    class PenViewHolder(private val itemBinding: ListItemInsulinPenSelectionBinding) : BindingViewHolder<Pen>(itemBinding) {
        override fun bind(item: Pen) {
            itemBinding.setPen(item)
            itemBinding.executePendingBindings()
        }
    }
}

/** Two pens are the same item when their names are; the same content when they are equal. */
class PenDiffCallback<T : Pen> : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = oldItem.name == newItem.name

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem
}

/** A click on a pen's card hands the pen, its position and the card to the adapter's listener. */
class PenClickListener<T : Pen>(private val adapter: BaseListAdapter<T>, private val pen: T, private val position: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        adapter.onItemClickListener(pen, position, view as CardView)
    }
}
