/*
 * Runs a foreground service that keeps the streaming sensor's connection open. On creation it gets
 * its dependencies from App.appComponent, posts a notification on "sensorStatusChannelId" and
 * promotes itself to the foreground. It then starts the BLE streamer with a SensorSession built
 * from the service, the state provider and a notifier. The service is also its own coroutine
 * scope, and onDestroy cancels that scope.
 */
package com.torvodor.app.services

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.jaldalin.app.us.R
import com.torvodor.app.core.App
import com.torvodor.app.ui.HomeActivity

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.plus

import unnamed.AppComponent2
import unnamed.SensorSession
import unnamed.ServiceModule
import timber.log.Timber
import javax.inject.Provider

/**
 * The scope comes from MainScope, so it runs on the main dispatcher, and anything launched in it
 * lives no longer than the service.
 */
class AlarmBLEService : Service(),
    CoroutineScope by MainScope() + CoroutineName("AlarmForegroundServiceScope") {

    private val binder = LocalBinder()

    override fun onBind(intent: Intent?): IBinder = binder

    /**
     * Adds nothing to Binder, so a bound client gets no method for reaching the service through
     * it.
     */
    inner class LocalBinder : Binder()

    override fun onCreate() {
        super.onCreate()
        val context = this
        /**
         * This cast throws ClassCastException if the app component is any other type, and the
         * service then fails during creation.
         */
        val application = App.appComponent as AppComponent2
        val alarmManagerWrapper = application.alarmManagerWrapperProvider.get()
        val notificationManager = getSystemService(NotificationManager::class.java)
        Timber.i("Starting foreground service")

        // Create the Notification object
        val notification = NotificationCompat.Builder(context, "sensorStatusChannelId")
            .setSmallIcon(R.drawable.ic_stat_notification)
            .setContentTitle(getString(R.string.bluetooth_foreground_notification_title))
            .setContentText(getString(R.string.bluetooth_foreground_notification_message))
            .setContentIntent(
                PendingIntent.getActivity(
                    context,
                    0,
                    Intent(context, HomeActivity::class.java),
                    PendingIntent.FLAG_CANCEL_CURRENT
                )
            )
            .build()
        /**
         * Uses notification id 1, and tapping the notification opens HomeActivity. A service
         * started with startForegroundService must make this call within a few seconds, or the
         * system stops it.
         */
        startForeground(1, notification)
        // Keep the streaming sensor's connection; its readings go through the session.
        @Suppress("UNCHECKED_CAST")
        application.bleStreamerProvider.get().stream(SensorSession(this,
            application.stateProvider as Provider<ServiceModule.SensorService>, application.notifierProvider.get()))
    }

    override fun onDestroy() {
        // Cancelling before super.onDestroy stops any coroutines still running in this service's
        // scope.
        cancel()
        super.onDestroy()
    }

    companion object

}
