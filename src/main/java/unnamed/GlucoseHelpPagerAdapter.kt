/*
 * Feeds a RecyclerView with three fixed help pages, binding each page's title and text string
 * resources into the glucose_help_page layout.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.jaldalin.app.us.R

/**
 * The pages of the glucose readings help: each page a title and its text.
 */
class GlucoseHelpPagerAdapter(private val context: Context, activity: FragmentActivity) :
    RecyclerView.Adapter<GlucoseHelpPagerAdapter.PageHolder>() {

    /**
     * Pairs of title and text string resources in page order; position 0 is the reading page and 2
     * the messages page, and the item count comes from this list.
     */
    private val pages = listOf(
        R.string.glucoseHelpTitleReading to R.string.glucoseHelpTextReading,
        R.string.glucoseHelpTitleTrend to R.string.glucoseHelpTextTrend,
        R.string.glucoseHelpTitleMessages to R.string.glucoseHelpTextMessages
    )

    class PageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val text: TextView = view.findViewById(R.id.text)
    }

    /**
     * Inflated against the parent for its layout parameters but not attached, since the
     * RecyclerView attaches holders itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder =
        PageHolder(LayoutInflater.from(context).inflate(R.layout.glucose_help_page, parent, false))

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        // Position indexes the pages list directly, so only positions 0 to 2 are valid.
        holder.title.setText(pages[position].first)
        holder.text.setText(pages[position].second)
    }

    override fun getItemCount(): Int = pages.size
}
