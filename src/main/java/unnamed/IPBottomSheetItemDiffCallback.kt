package unnamed

import androidx.recyclerview.widget.DiffUtil

/**
 * Rows of the pen scan bottom sheet: the same row when the title matches, unchanged when the
 * whole item is equal.
 */
class IPBottomSheetItemDiffCallback : DiffUtil.ItemCallback<IPBottomSheetItem>() {

    override fun areItemsTheSame(oldItem: IPBottomSheetItem, newItem: IPBottomSheetItem) =
        oldItem.itemTitle == newItem.itemTitle

    override fun areContentsTheSame(oldItem: IPBottomSheetItem, newItem: IPBottomSheetItem) =
        oldItem == newItem
}
