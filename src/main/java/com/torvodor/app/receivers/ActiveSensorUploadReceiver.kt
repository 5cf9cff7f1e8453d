/*
 * Every broadcast delivered to this receiver, whatever its action or extras, becomes a call to
 * ActiveSensorUploadJob.scheduleUpload.
 */
package com.torvodor.app.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.torvodor.app.jobs.ActiveSensorUploadJob

class ActiveSensorUploadReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        ActiveSensorUploadJob.scheduleUpload(context)
    }
}
