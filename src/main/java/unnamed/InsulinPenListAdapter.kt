/*
 * Shows pen data in a RecyclerView, with each row taken from the diffing adapter's current list.
 * Callbacks passed to the adapter handle row clicks, the settings and info buttons, and last-scan
 * text. The non-row callbacks are also handed to each view holder when it is created. Binding
 * fills the name and text fields, sets a placeholder last-scan text, then lets the callback
 * replace it.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jaldalin.penabstractionservice.nfc.results.PenData

class InsulinPenListAdapter(
    val processLastScanText: (PenData, ListItemInsulinPenBinding) -> Unit,
    val onClickSettings: (PenData, View) -> Unit,
    val onClickInfo: (PenData, View) -> Unit,
    val onItemClickListener: (PenData, Int) -> Unit
) : DiffListAdapter<PenData, InsulinPenListAdapter.InsulinPenViewHolder>(PenDataDiffCallback()) {

    override fun onBindViewHolder(holder: InsulinPenViewHolder, i: Int) {
        // Reads from the differ's current list, so i must be a position within that list.
        val pen = differ.currentList[i]

        holder.binding.root.setOnClickListener(PenDataClickListener(this, pen, i))
        val binding = holder.binding
        binding.setName(pen.name)
        binding.setSerialNumber(pen.serialNumber)
        binding.setTitle(pen.title(context = binding.root.context))
        binding.setSubtitle(pen.subtitle(context = binding.root.context) ?: "")
        // Resets any text a recycled holder carries from another pen before the callback runs.
        binding.setLastScanText("--")
        holder.processLastScanText(pen, binding)
        binding.settingsButton.setOnClickListener { onClickSettings(pen, it) }
        binding.infoButton.setOnClickListener { onClickInfo(pen, it) }
        // Tapping the last-scan button runs the same callback again for this pen and binding.
        binding.lastScanButton.setOnClickListener { processLastScanText(pen, binding) }
        // Applies the binding changes immediately, so the row is drawn with this pen's values.
        binding.executePendingBindings()
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): InsulinPenViewHolder =
        InsulinPenViewHolder.create(
            parent = parent,
            onClickSettings = onClickSettings,
            onClickInfo = onClickInfo,
            processLastScanText = processLastScanText
        )

    class InsulinPenViewHolder private constructor(
        val binding: ListItemInsulinPenBinding,
        val onClickSettings: (PenData, View) -> Unit,
        val onClickInfo: (PenData, View) -> Unit,
        val processLastScanText: (PenData, ListItemInsulinPenBinding) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        companion object {
            fun create(
                parent: ViewGroup,
                onClickSettings: (PenData, View) -> Unit,
                onClickInfo: (PenData, View) -> Unit,
                processLastScanText: (PenData, ListItemInsulinPenBinding) -> Unit
            ): InsulinPenViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding = ListItemInsulinPenBinding.inflate(layoutInflater, parent, false)
                return InsulinPenViewHolder(binding, onClickSettings, onClickInfo, processLastScanText)
            }
        }
    }
}
