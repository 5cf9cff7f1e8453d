package unnamed

import android.view.View
import com.torvodor.app.ui.settings.SettingsListItemClick

/**
 * One row of the settings list: its title and summary (none when null), optional icons, what a
 * tap does and an optional tag.
 */
data class SettingsRow(
    val title: String,
    val summary: String?,
    val startIcon: Int = 0,
    val endIcon: Int = 0,
    val onClick: (View) -> Unit = SettingsListItemClick,
    val tag: Any? = null
)
