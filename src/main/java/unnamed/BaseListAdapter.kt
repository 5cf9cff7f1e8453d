/*
 * Base RecyclerView adapter for Pen items that diffs submitted lists with PenDiffCallback and logs
 * each submitted list. onBindViewHolder fetches the item at the position, attaches a
 * PenClickListener built from this adapter, the item and the position, then calls bind. Holders
 * reaching onBindViewHolder must be BindingViewHolder<T>, or the unchecked cast fails.
 */
package unnamed

import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.torvodor.app.insulinpens.models.Pen

abstract class BaseListAdapter<T : Pen>(val onItemClickListener: (T, Int, CardView) -> Unit) :
    ListAdapter<T, RecyclerView.ViewHolder>(PenDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createBindingViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        @Suppress("UNCHECKED_CAST")
        val bindingHolder = holder as BindingViewHolder<T>
        val pen = getItem(position)
        // The listener is set on every bind, so a recycled view's old listener is replaced by one
        // for the current item and position.
        bindingHolder.binding.root.setOnClickListener(PenClickListener(this, pen, position))
        bindingHolder.bind(pen)
    }

    override fun submitList(list: List<T>?) {
        super.submitList(list)
        Logger.instance.log("submitted list: $list")
    }

    @Suppress("UNCHECKED_CAST")
    fun createBindingViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<T> {
        return super.createViewHolder(parent, viewType) as BindingViewHolder<T>
    }

    abstract class BindingViewHolder<T : Pen>(val binding: ViewDataBinding) :
        RecyclerView.ViewHolder(binding.root) {
        abstract fun bind(item: T)
    }
}
