/*
 * Shows IPBottomSheetItem rows in a RecyclerView through data binding. The diff callback lets
 * ListAdapter work out which rows changed when a new list is submitted, and each bind sets the
 * row's item and its click listener.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jaldalin.app.us.R

internal class ScanItemAdapter(val onItemClickListener: (IPBottomSheetItem, Int) -> Unit) : ListAdapter<IPBottomSheetItem, ScanItemAdapter.ScanItemViewHolder>(IPBottomSheetItemDiffCallback()) {

    override fun onBindViewHolder(holder: ScanItemViewHolder, position: Int) {
        val item = getItem(position)
        // Set on every bind, because views are reused and a listener from an earlier bind would
        // refer to another item.
        holder.binding.root.setOnClickListener(ItemClickListener(this, item, position))
        holder.binding.item = item
        // Runs the binding now, so the row shows the new item before it is measured.
        holder.binding.executePendingBindings()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScanItemViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView adds the view to the parent itself.
        val inflate = DataBindingUtil.inflate<ListItemNovopenBottomsheetScanBinding>(layoutInflater, R.layout.list_item_novopen_bottomsheet_scan, parent, false)
        return ScanItemViewHolder(inflate)
    }

    internal class ScanItemViewHolder(val binding: ListItemNovopenBottomsheetScanBinding) : RecyclerView.ViewHolder(binding.root) {
        companion object {
        }
    }
}
