/*
 * Turns every delivered broadcast into a call to LicenseCheckJob.scheduleLicenseCheck; the intent
 * itself is never read.
 */
package com.torvodor.app.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.torvodor.app.jobs.LicenseCheckJob

class LicenseCheckReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        LicenseCheckJob.scheduleLicenseCheck(context)
    }
}
