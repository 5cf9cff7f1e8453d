/*
 * Shows settings rows in a RecyclerView through ListAdapter, which compares each submitted list
 * with the previous one using DiffCallback. Each bind copies a SettingsListItem's title, detail
 * text, both visibilities and its click handlers onto an inflated pen settings row.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/** The rows of a pen's settings pages: title, detail and arrow, each row with its own click. */
class SettingsListAdapter : ListAdapter<SettingsListItem, SettingsListAdapter.ViewHolder>(DiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ListItemInsulinPenSettingsBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        with(holder.binding) {
            settingsItemTitle.text = item.textTitle
            settingsItemDetail.text = item.textDetail
            settingsItemDetail.visibility = item.textDetailVisibility
            settingsItemArrow.visibility = item.arrowVisibility
            // Both listeners are set again on every bind, so a recycled view calls the handlers of
            // the item it now shows, not those of the item it showed before.
            root.setOnClickListener { item.onClick(it) }
            root.setOnLongClickListener(item.onLongClick)
        }
    }

    class ViewHolder(val binding: ListItemInsulinPenSettingsBinding) : RecyclerView.ViewHolder(binding.root)

    private object DiffCallback : DiffUtil.ItemCallback<SettingsListItem>() {
        /**
         * Rows match by title alone, so two rows with the same title count as one row. Contents
         * also compare the detail text and both visibilities, but not the click handlers, so a
         * changed handler alone causes no rebind.
         */
        override fun areItemsTheSame(oldItem: SettingsListItem, newItem: SettingsListItem) = oldItem.textTitle == newItem.textTitle
        override fun areContentsTheSame(oldItem: SettingsListItem, newItem: SettingsListItem) =
            oldItem.textTitle == newItem.textTitle && oldItem.textDetail == newItem.textDetail &&
                oldItem.textDetailVisibility == newItem.textDetailVisibility && oldItem.arrowVisibility == newItem.arrowVisibility
    }
}
