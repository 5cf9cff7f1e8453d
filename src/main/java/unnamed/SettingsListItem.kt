/*
 * Describes a settings row's texts, visibility values and handlers; the click handler defaults to
 * doing nothing.
 */
package unnamed

import android.view.View

data class SettingsListItem(val textTitle: String?,
    val textDetail: String? = null,
    val textDetailVisibility: Int = 0,
    val arrowVisibility: Int = 0,
    val onClick: (View) -> Unit = {},
    val onLongClick: View.OnLongClickListener = DefaultLongClickListener)
