package unnamed

import android.content.Context
import com.jaldalin.app.us.R
import java.util.Locale

/** The app's language: the locale its resources name (appLocale), applied to the app's context. */
class LanguageManager {
    companion object {
        /** Makes the app's locale the default and the resources' one; persist also keeps it as the JVM default. */
        @Suppress("DEPRECATION")
        fun applyLanguage(context: Context, persist: Boolean) {
            val locale = Locale.forLanguageTag(context.getString(R.string.appLocale))
            if (persist) {
                Locale.setDefault(locale)
            }
            val configuration = context.resources.configuration
            configuration.setLocale(locale)
            context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
        }
    }
}
