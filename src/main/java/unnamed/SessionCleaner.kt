package unnamed

import com.torvodor.app.core.App

/**
 * Ends the sensor session of the previous user: the sensors and readings the app holds are
 * forgotten.
 */
object SessionCleaner {
    @JvmStatic
    fun clear(app: App) {
        Logger.tag("SessionCleaner").info("Clearing the sensor session of %s", app.packageName)
        (App.appComponent as AppComponent2).userProvider.get().reset()
    }
}
