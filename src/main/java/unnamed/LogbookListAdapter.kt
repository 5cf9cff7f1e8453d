/*
 * Adapts a list of logbook entries into spinner rows, using one view holder kind for time-zone
 * changes and another for every other note type. createView builds the holder, which stores itself
 * in its root view's tag; populateView later reads that tag back and binds the entry at the given
 * position.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import com.jaldalin.app.us.R
import com.torvodor.app.ui.logbook.LogbookEntry

class LogbookListAdapter(context: Context, private val logbookEntries: List<LogbookEntry<Timestamped>>?, private val settings: GlucoseDisplaySettings?) : BaseSpinnerAdapter(context) {
    abstract class ViewHolder<T : Timestamped, B : ViewDataBinding>(open var binding: B) {
        open val root: View = binding.root
        init {
            // populateView casts this tag back to a holder, so every root view must carry it.
            root.tag = this
        }
        abstract fun bind(entry: LogbookEntry<Timestamped>)
    }
    private val layoutIds: IntArray = intArrayOf(R.layout.logbook_list_item, R.layout.logbook_tzchange_item)

    override fun populateView(item: Any?, i: Int, view: View) {
        (view.tag as ViewHolder<*, *>).bind(getItem(i))
    }

    override fun createView(i: Int, container: ViewGroup): View {
        val string = context.getString(R.string.note)
        return when (getItem(i).noteType) {
            LogbookEntry.NoteType.TIME_ZONE_CHANGE -> LogbookTzChangeViewHolder(inflater, container).root
            else -> LogbookEntryViewHolder(context, inflater, container, settings, string).root
        }
    }

    override fun getCount(): Int = logbookEntries?.size ?: 0

    // Falls back to an entry with a default value when there is no list
    override fun getItem(i: Int): LogbookEntry<Timestamped> = logbookEntries?.get(i) ?: LogbookEntry(DefaultLogbookValue())

    override fun getItemId(i: Int): Long = i.toLong()

    /**
     * The note type's ordinal is the view type, so it must stay below the two layouts counted by
     * getViewTypeCount.
     */
    override fun getItemViewType(i: Int): Int = getItem(i).noteType.ordinal

    override fun getViewTypeCount(): Int = layoutIds.size
}
