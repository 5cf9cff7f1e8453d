package unnamed

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jaldalin.app.us.R
import com.torvodor.app.insulinpens.models.InsulinType

/**
 * The string resource of an insulin type stored as text: its resource name ("rapidActingInsulin")
 * or its name in the current language; blank for any other text.
 */
fun getInsulinTypeRes(context: Context, insulinType: String?): Int =
    InsulinType.Types.values().firstOrNull {
        insulinType == context.resources.getResourceEntryName(it.type) || insulinType == context.getString(it.type)
    }?.type ?: R.string.blank

/** Opens (shows) or folds (takes out of the layout) an expandable list. */
fun RecyclerView.setExpanded(expanded: Boolean) {
    visibility = if (expanded) View.VISIBLE else View.GONE
}
