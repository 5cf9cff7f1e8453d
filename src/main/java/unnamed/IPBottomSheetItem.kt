/*
 * Immutable row model for a bottom sheet: image, title, detail text, error and right-carrot flags,
 * and a click callback.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.view.View

data class IPBottomSheetItem(
    val itemImage: Drawable?,
    val itemTitle: String,
    val itemDetail: String,
    val isErrorItem: Boolean = false,
    val showRightCarrot: Boolean = true,
    val onClick: (View) -> Unit
)
