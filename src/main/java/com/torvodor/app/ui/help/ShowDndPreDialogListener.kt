/*
 * Runs when the tutorial's dialog is confirmed: it turns the consent flag on and opens the system
 * notification policy access settings, using request code 45429, the code
 * DoNotDisturbTutorialActivity.onActivityResult checks for.
 */
package com.torvodor.app.ui.help

import android.content.DialogInterface
import android.content.Intent

import unnamed.ConsentPrefs
import unnamed.ConsentPreferences
import unnamed.Logger

class ShowDndPreDialogListener(private val activity: DoNotDisturbTutorialActivity) :
    kotlin.jvm.functions.Function2<DialogInterface, Int, Unit> {
    
    override fun invoke(dialog: DialogInterface, which: Int) {
        ConsentPreferences.setEnabled(activity, true)
        Logger.dispatcher.log("Alarm Preference: " + ConsentPrefs.getAlarmPreference(activity))
        val i = Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS")
        Logger.dispatcher.log("StartingActvity: %s", i)
        activity.startActivityForResult(i, 45429)
    }
}
