/*
 * Passes every delivered broadcast to DataUploadJob.schedule with the receiving context, ignoring
 * the intent's contents.
 */
package com.torvodor.app.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.torvodor.app.jobs.DataUploadJob

class DataUploadReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        DataUploadJob.schedule(context)
    }
}
