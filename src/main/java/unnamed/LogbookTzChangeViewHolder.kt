/*
 * bind writes the entry note's description into the row's text view, or null, which empties the
 * view, when the note is not a TimeZoneChangeNote; it then flushes the binding at once.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import com.torvodor.app.ui.logbook.LogbookEntry

/**
 * The logbook row of a time zone change: the change's description.
 */
class LogbookTzChangeViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    LogbookListAdapter.ViewHolder<TimeZoneChangeNote, LogbookTzchangeItemBinding>(
        LogbookTzchangeItemBinding.inflate(inflater, parent, false)
    ) {

    override fun bind(entry: LogbookEntry<Timestamped>) {
        binding.tzChangeText.text = (entry.note as? TimeZoneChangeNote)?.description
        binding.executePendingBindings()
    }
}
