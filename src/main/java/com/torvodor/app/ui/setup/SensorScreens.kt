package com.torvodor.app.ui.setup

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.jaldalin.app.us.R
import com.torvodor.app.core.App
import com.torvodor.app.core.ConfigTag
import com.torvodor.app.ui.common.WebViewActivity
import com.torvodor.app.util.extensions.Direction
import unnamed.ColorUtils

/**
 * The help screens about the user's sensors that the country screen opens.
 */
object SensorScreens {
    /** Opens the web page of the sensors that work with the app (the configured URL). */
    @JvmStatic
    fun launchSensorUrlScreenConsentOnClick(activity: Activity, activityContext: Context) {
        val intent = Intent(activityContext, WebViewActivity::class.java)
            .putExtra("url", App.configManager.getValue(ConfigTag.AndroidCompatibleSensorUrl))
            .putExtra("alternate_title", activityContext.getString(R.string.helpItemTitleCompatibleSensors))
        ColorUtils.navigate(intent, activity, Direction.FORWARD)
    }

    /** Opens the help on the user's sensors: how to apply one. */
    @JvmStatic
    fun mySensorsScreenOnClick(activity: Activity, activityContext: Context) {
        ColorUtils.navigate(Intent(activityContext, WebViewActivity::class.java).setAction("applySensor"), activity, Direction.FORWARD)
    }
}
