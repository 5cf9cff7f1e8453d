package com.torvodor.app.ui.reminders

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.jaldalin.app.us.R
import com.torvodor.app.core.App
import com.torvodor.app.database.AlarmEntity
import com.torvodor.app.database.TimerEntity
import com.torvodor.app.receivers.ReminderStatusReceiver
import com.torvodor.app.types.TimerType
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.joda.time.DateTime
import org.joda.time.DateTimeConstants
import unnamed.AlarmSettings
import unnamed.AppComponent2
import unnamed.ColorUtils
import unnamed.ExpirableItem
import unnamed.Logger
import unnamed.NavigationHelper

/**
 * The user's reminders: timers that expire after a duration (the automatic one restarts on every
 * normal scan) and alarms at a time of day, optionally repeated on weekdays. Each enabled
 * reminder gets a system alarm at its next time; ReminderStatusReceiver hears it, and the
 * reminders that are due are then shown as notifications and the rest scheduled again.
 */
class ReminderService : CoroutineScope {
    @JvmField
    var navigationHelper: NavigationHelper? = null

    @JvmField
    var notificationManager: NotificationManager? = null

    @JvmField
    var alarmSettings: AlarmSettings? = null

    @JvmField
    var alarmManager: AlarmManager? = null

    @JvmField
    var coroutineScope: CoroutineScope? = null

    override val coroutineContext: CoroutineContext
        get() = coroutineScope?.coroutineContext ?: (SupervisorJob() + Dispatchers.IO)

    /** A service made outside the DI graph (by the receiver) gets its parts from the graph. */
    private fun injected(): ReminderService {
        if (navigationHelper == null) {
            (App.appComponent as AppComponent2).injectReminderService(this)
        }
        return this
    }

    /** Called once the app has started: the stored reminders are scheduled again. */
    fun attach(app: App) {
        updateReminders(app)
    }

    /**
     * Shows the reminders that are due and schedules the system alarm of every other enabled
     * one.
     */
    fun updateReminders(context: Context) {
        val database = injected().navigationHelper ?: return
        val now = ColorUtils.now(alarmSettings)
        for (timer in database.expiredTimers) {
            if (timer.enabled) {
                notify(context, timer)
                timer.enabled = false
                database.updateTimer(timer)
            }
            cancel(context, timer)
        }
        for (timer in database.activeTimers) {
            if (timer.enabled && timer.expireDateTime != null) schedule(context, timer, timer.expireDateTime) else cancel(context, timer)
        }
        for (alarm in database.expiredAlarms) {
            if (alarm.enabled) {
                notify(context, alarm)
                if (alarm.isRepeating) alarm.expireDateTime = nextAlarmTime(alarm, now) else alarm.enabled = false
                database.updateAlarm(alarm)
            }
            cancel(context, alarm)
        }
        for (alarm in database.activeAlarms) {
            if (!alarm.enabled) {
                cancel(context, alarm)
                continue
            }
            if (alarm.expireDateTime == null) {
                alarm.expireDateTime = nextAlarmTime(alarm, now)
                database.updateAlarm(alarm)
            }
            schedule(context, alarm, alarm.expireDateTime)
        }
    }

    /** Stores a changed reminder and schedules all reminders again. */
    fun updateReminder(context: Context, item: ExpirableItem) {
        val database = injected().navigationHelper ?: return
        when (item) {
            is TimerEntity -> {
                if (item.enabled && item.startDateTime == null) {
                    item.startDateTime = ColorUtils.now(alarmSettings)
                    item.expireDateTime = item.startDateTime.plus(item.duration)
                }
                database.updateTimer(item)
            }
            // A new alarm from the list's add button is stored here for the first time.
            is AlarmEntity -> database.saveAlarm(item)
        }
        updateReminders(context)
    }

    /**
     * A scan restarts the automatic timer: a normal scan starts its duration again from now; any
     * other result leaves it as it is.
     */
    suspend fun handleStartAutoTimer(normalScan: Boolean, context: Context) {
        val database = injected().navigationHelper ?: return
        val timer = database.getTimerByType(TimerType.AUTOMATIC) ?: return
        if (!normalScan || !timer.enabled) {
            Logger.tree.debug("Automatic timer not restarted (normal scan: %s)", normalScan)
            return
        }
        timer.startDateTime = ColorUtils.now(alarmSettings)
        timer.expireDateTime = timer.startDateTime.plus(timer.duration)
        database.updateTimer(timer)
        updateReminders(context)
    }

    /** Stops the work this service started; the scheduled system alarms stay. */
    fun dispose() {
        coroutineScope?.cancel()
    }

    private fun nextAlarmTime(alarm: AlarmEntity, now: DateTime): DateTime {
        var next = now.withTime(alarm.alarmTime)
        if (!next.isAfter(now)) next = next.plusDays(1)
        if (alarm.isRepeating) {
            while (!repeatsOn(alarm, next.dayOfWeek)) next = next.plusDays(1)
        }
        return next
    }

    private fun repeatsOn(alarm: AlarmEntity, dayOfWeek: Int): Boolean = when (dayOfWeek) {
        DateTimeConstants.SUNDAY -> alarm.repeatSunday
        DateTimeConstants.MONDAY -> alarm.repeatMonday
        DateTimeConstants.TUESDAY -> alarm.repeatTuesday
        DateTimeConstants.WEDNESDAY -> alarm.repeatWednesday
        DateTimeConstants.THURSDAY -> alarm.repeatThursday
        DateTimeConstants.FRIDAY -> alarm.repeatFriday
        else -> alarm.repeatSaturday
    }

    private fun requestCode(item: ExpirableItem): Int = when (item) {
        is TimerEntity -> item.id
        is AlarmEntity -> -1 - item.id
        else -> 0
    }

    private fun pendingIntent(context: Context, item: ExpirableItem): PendingIntent =
        PendingIntent.getBroadcast(
            context, requestCode(item), Intent(context, ReminderStatusReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

    private fun schedule(context: Context, item: ExpirableItem, time: DateTime) {
        val manager = alarmManager ?: context.getSystemService(AlarmManager::class.java) ?: return
        manager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time.millis, pendingIntent(context, item))
    }

    /** Takes back the system alarm of a reminder, as when it is deleted. */
    fun cancel(context: Context, item: ExpirableItem) {
        val manager = alarmManager ?: context.getSystemService(AlarmManager::class.java) ?: return
        manager.cancel(pendingIntent(context, item))
    }

    private fun notify(context: Context, item: ExpirableItem) {
        val manager = notificationManager ?: context.getSystemService(NotificationManager::class.java) ?: return
        val open = PendingIntent.getActivity(
            context, requestCode(item), Intent(context, ReminderListActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, "scheduledRemindersChannelId")
            .setSmallIcon(R.drawable.ic_stat_notification)
            .setContentTitle(context.getString(R.string.reminder))
            .setContentText(item.label)
            .setContentIntent(open)
            .setAutoCancel(true)
            .build()
        manager.notify(REMINDER_NOTIFICATION_TAG, requestCode(item), notification)
    }

    companion object {
        const val REMINDER_NOTIFICATION_TAG = "reminder"
    }
}
