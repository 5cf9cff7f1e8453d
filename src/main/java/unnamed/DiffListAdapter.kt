package unnamed

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter whose items are kept by an AsyncListDiffer: submitList diffs the new list
 * against the shown one and updates only the rows that changed.
 */
abstract class DiffListAdapter<T, VH : RecyclerView.ViewHolder>(diffCallback: DiffUtil.ItemCallback<T>) :
    RecyclerView.Adapter<VH>() {

    val differ: AsyncListDiffer<T> = AsyncListDiffer(this, diffCallback)

    val currentList: List<T>
        get() = differ.currentList

    fun submitList(list: List<T>?) {
        differ.submitList(list)
    }

    override fun getItemCount(): Int = differ.currentList.size
}
