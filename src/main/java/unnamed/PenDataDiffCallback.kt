package unnamed

import androidx.recyclerview.widget.DiffUtil
import com.jaldalin.penabstractionservice.nfc.results.PenData

/** Pens are the same item when their serial numbers match, and unchanged when all fields match. */
class PenDataDiffCallback : DiffUtil.ItemCallback<PenData>() {
    override fun areItemsTheSame(oldItem: PenData, newItem: PenData): Boolean = oldItem.serialNumber == newItem.serialNumber

    override fun areContentsTheSame(oldItem: PenData, newItem: PenData): Boolean = oldItem == newItem
}
