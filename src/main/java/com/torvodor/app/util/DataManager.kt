package com.torvodor.app.util

import android.content.Context
import com.torvodor.app.core.App
import com.torvodor.app.network.NetworkService
import unnamed.AppComponent2
import unnamed.ConsentPreferences
import unnamed.GlucoseAlarmsManager
import unnamed.Logger

/**
 * Forgets what the app keeps of a user when another one signs in.
 */
object DataManager {
    /** The user's settings go back to their defaults. */
    @JvmStatic
    fun resetPreferences(context: Context) {
        Logger.tag("DataManager").info("Resetting the settings of %s", context.packageName)
        (App.appComponent as AppComponent2).eventBusProvider.get().provide()
    }

    /** The alarms start again from no alarm and no reading. */
    @JvmStatic
    fun clearAlarms(context: Context, alarmsManager: GlucoseAlarmsManager) {
        Logger.tag("DataManager").info("Resetting the alarms of %s", context.packageName)
        alarmsManager.resetAlarmStates()
    }

    /** The stored sign-in of the previous user is removed. */
    @JvmStatic
    fun clearAccount(context: Context, networkService: NetworkService) {
        Logger.tag("DataManager").info("Clearing the account (signed in: %s)", networkService.isLoggedIn())
        ConsentPreferences.setUserToken(context, null)
        ConsentPreferences.setAccountState(context, null)
    }
}
