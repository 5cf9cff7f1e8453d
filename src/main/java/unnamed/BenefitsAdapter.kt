/*
 * Fills rows of the benefits list from BenefitsInfoItem values, setting each row's image, title
 * and message from the item's resource ids.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.jaldalin.app.us.R

/**
 * The rows of a benefits screen: each an image, a title and its message.
 */
class BenefitsAdapter(context: Context, items: List<BenefitsInfoItem>) :
    ArrayAdapter<BenefitsInfoItem>(context, R.layout.benefits_list_item, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses the recycled row when there is one. Otherwise it inflates benefits_list_item
        // without attaching it, because the list attaches the row itself.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.benefits_list_item, parent, false)
        // When the item is null, the row comes back unfilled and keeps whatever a recycled row
        // last showed.
        val item = getItem(position) ?: return view
        view.findViewById<ImageView>(R.id.benefitsItem_image).setImageResource(item.imageId)
        view.findViewById<TextView>(R.id.benefitsItem_title).setText(item.titleId)
        view.findViewById<TextView>(R.id.benefitsItem_message).setText(item.messageId)
        return view
    }
}
