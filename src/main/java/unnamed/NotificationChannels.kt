/*
 * Builds, registers and checks Android notification channels for errors, sensor status, scheduled
 * reminders and glucose and signal-loss alarms. Each create method configures one channel with a
 * fixed ID, high importance, lights, no badge, a sound with sonification and notification audio
 * attributes, the shared vibrationPattern, a red light and public lock-screen visibility.
 * createNotificationChannels collects the channels into one list and registers them in a single
 * call, adding alarm channels only when the EnableAlarms config is on. syncNotificationChannels
 * deletes registered channels whose IDs are not expected and rebuilds missing expected ones.
 * getAlarmAvailability reads a registered channel's settings back, together with the device ringer
 * mode.
 */
package unnamed

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.net.Uri
import androidx.core.app.NotificationManagerCompat
import com.jaldalin.app.us.R
import com.torvodor.app.core.App
import com.torvodor.app.core.ConfigTag
import com.torvodor.app.util.SoundFileUtils
import timber.log.Timber
import java.util.ArrayList

public object NotificationChannels {

    /** What the system lets a channel's alarms do: sound, show, break through Do Not Disturb. */
    data class AlarmAvailability(
        val channelId: String,
        val enabled: Boolean,
        val hasSound: Boolean,
        val showOnLockscreen: Boolean,
        val ringerPlaysSound: Boolean,
        val highImportance: Boolean,
        val overridesDnd: Boolean
    )

    /**
     * Reflects the app-level notification switch from NotificationManagerCompat, not the state of
     * any single channel.
     */
    @JvmStatic
    public fun isNotificationsEnabled(context: Context): Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    /**
     * Returns null when no channel with channelId is registered. The ringer check comes from the
     * AudioManager rather than the channel, so a channel can report sound while ringerPlaysSound
     * is false.
     */
    @JvmStatic
    public fun getAlarmAvailability(
        context: Context,
        manager: NotificationManager,
        channelId: String
    ): AlarmAvailability? {
        val audioManager: AudioManager? = context.getSystemService(AudioManager::class.java)
        Timber.tag("Alarms-Availability")
            .i("isDeviceInRingingMode -- audio.ringerMode = %s", audioManager?.ringerMode)
        // Normal and vibrate ringer modes count as ringing, silent and unknown modes do not.
        val alarmsSetToPlaySound = when (audioManager?.ringerMode) {
            AudioManager.RINGER_MODE_NORMAL -> true
            AudioManager.RINGER_MODE_SILENT -> false
            AudioManager.RINGER_MODE_VIBRATE -> true
            else -> false
        }
        // An unknown or deleted ID yields null here, which leads to the null return at the end.
        val alarmsChannel: NotificationChannel? = manager.getNotificationChannel(channelId)

        if (alarmsChannel != null) {
            // Importance 0 is NotificationManager.IMPORTANCE_NONE, the value a blocked channel
            // has; any other importance counts as enabled.
            val alarmsEnabled = alarmsChannel.getImportance() != 0
            // 4 is IMPORTANCE_HIGH, so a channel lowered to 3 (default) still reports enabled true
            // but highImportance false.
            val hasHeightImportance = alarmsChannel.getImportance() >= 4
            val hasSound = alarmsChannel.getSound() != null
            // -1 is Notification.VISIBILITY_SECRET, so private (0) and public (1) both count as
            // showing on the lock screen.
            val showOnLockscreen = alarmsChannel.getLockscreenVisibility() != -1
            val canOverRideDnd = alarmsChannel.canBypassDnd()

            // Notification policy access is only logged here and is not part of the returned
            // result.
            Timber.i(
                "Channel ID: " + channelId + ", Override DND? " + alarmsChannel.canBypassDnd() +
                        ", policy granted? " + manager.isNotificationPolicyAccessGranted()
            )

            // Arguments are positional, so the ringer result must sit in the ringerPlaysSound slot
            // and the importance check in highImportance, which is a different order from the
            // locals above.
            return AlarmAvailability(
                channelId,
                alarmsEnabled,
                hasSound,
                showOnLockscreen,
                alarmsSetToPlaySound,
                hasHeightImportance,
                canOverRideDnd
            )
        } else return null
    }

    /**
     * Appends the channel to the given list and returns it without registering it with the system.
     * Registration happens in the batch call in createNotificationChannels.
     */
    @JvmStatic
    public fun createErrorsChannel(
        notificationChannels: MutableList<NotificationChannel>,
        context: Context
    ): NotificationChannel {
        val name: CharSequence = context.getString(R.string.android8_notification_setting3)
        val priority: Int = NotificationManager.IMPORTANCE_HIGH
        // The ID must match the entries in syncNotificationChannels' expected lists, or a sync
        // would delete this channel and then fail to recreate it.
        val errorsChannel: NotificationChannel = NotificationChannel("errorsChannelId", name, priority)
        errorsChannel.enableLights(true)
        errorsChannel.setShowBadge(false)
        // The sound URI comes from SoundFileUtils, unlike the sensor and reminder channels, which
        // build a raw-resource URI inline.
        val errorsSoundUri = SoundFileUtils.getErrorsSoundUri(context.getPackageName())
        val alarmAudioAttributes: AudioAttributes = AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .build()
        // Usage NOTIFICATION with content type SONIFICATION governs which audio stream plays this
        // channel's sound.
        errorsChannel.setSound(errorsSoundUri, alarmAudioAttributes)
        errorsChannel.setVibrationPattern(NotificationChannels.vibrationPattern)
        errorsChannel.setLightColor(context.getColor(android.R.color.holo_red_light))
        // Public visibility is what getAlarmAvailability later reads back as showOnLockscreen
        // true.
        errorsChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC)

        notificationChannels.add(errorsChannel)
        return errorsChannel
    }

    /**
     * The list may be null, which syncNotificationChannels uses to get a channel without
     * collecting it anywhere.
     */
    @JvmStatic
    public fun createScheduledRemindersChannel(
        notificationChannels: MutableList<NotificationChannel>?,
        context: Context
    ): NotificationChannel {
        val name: CharSequence = context.getString(R.string.android8_notification_setting1)
        val priority: Int = NotificationManager.IMPORTANCE_HIGH
        val scheduledRemindersChannel = NotificationChannel("scheduledRemindersChannelId", name, priority)
        scheduledRemindersChannel.enableLights(true)
        scheduledRemindersChannel.setShowBadge(false)
        val soundUri = Uri.parse(
            String.format(
                "android.resource://%s/%s",
                *arrayOf<Any>(context.getPackageName(), "raw/low_alarm_custom_tone")
            )
        )
        Timber.i("Scheduled Reminder Sound URI: " + soundUri)
        val alarmAudioAttributes: AudioAttributes = AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .build()
        scheduledRemindersChannel.setSound(soundUri, alarmAudioAttributes)
        scheduledRemindersChannel.setVibrationPattern(NotificationChannels.vibrationPattern)
        scheduledRemindersChannel.setLightColor(context.getColor(android.R.color.holo_red_light))
        scheduledRemindersChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC)

        // The channel is added only when a list was given; it is always returned either way.
        notificationChannels?.add(scheduledRemindersChannel)
        return scheduledRemindersChannel
    }

    /**
     * Same pattern as the reminders builder: a null list means the channel is only returned.
     */
    @JvmStatic
    public fun createSensorStatusChannel(
        notificationChannels: MutableList<NotificationChannel>?,
        context: Context
    ): NotificationChannel {
        val name: CharSequence = context.getString(R.string.android8_notification_setting2)
        val priority: Int = NotificationManager.IMPORTANCE_HIGH
        val sensorStatusChannel = NotificationChannel("sensorStatusChannelId", name, priority)
        sensorStatusChannel.enableLights(true)
        sensorStatusChannel.setShowBadge(false)
        val soundUri = Uri.parse(
            String.format(
                "android.resource://%s/%s",
                *arrayOf<Any>(context.getPackageName(), "raw/error")
            )
        )
        Timber.i("Sensor Status Sound URI: " + soundUri)
        val alarmAudioAttributes: AudioAttributes = AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .build()
        sensorStatusChannel.setSound(soundUri, alarmAudioAttributes)
        sensorStatusChannel.setVibrationPattern(NotificationChannels.vibrationPattern)
        sensorStatusChannel.setLightColor(context.getColor(android.R.color.holo_red_light))
        sensorStatusChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC)

        notificationChannels?.add(sensorStatusChannel)
        return sensorStatusChannel
    }

    /**
     * Unlike the first three builders, this one takes no list; the caller must add or register the
     * returned channel itself.
     */
    @JvmStatic
    public fun createFixedLowGlucoseChannel(context: Context): NotificationChannel {
        val name: CharSequence = context.getString(R.string.alarm_serious_low_glucose)
        val priority: Int = NotificationManager.IMPORTANCE_HIGH
        val fixedLowGlucoseChannel = NotificationChannel("fixedLowGlucoseAlarmChannelId", name, priority)
        val alarmSoundUri = SoundFileUtils.getFixedLowSoundUri(context.getPackageName())
        fixedLowGlucoseChannel.enableLights(true)
        fixedLowGlucoseChannel.setShowBadge(false)
        val alarmAudioAttributes: AudioAttributes = AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .build()
        fixedLowGlucoseChannel.setSound(alarmSoundUri, alarmAudioAttributes)
        // Only the four alarm builders request Do Not Disturb bypass, and getAlarmAvailability
        // reports the outcome as overridesDnd.
        fixedLowGlucoseChannel.setBypassDnd(true)
        fixedLowGlucoseChannel.setVibrationPattern(NotificationChannels.vibrationPattern)
        fixedLowGlucoseChannel.setLightColor(context.getColor(android.R.color.holo_red_light))
        fixedLowGlucoseChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC)
        return fixedLowGlucoseChannel
    }

    /**
     * Same settings as the other alarm channels, differing only in ID, name and the sound from
     * SoundFileUtils.
     */
    @JvmStatic
    public fun createHighGlucoseChannel(context: Context): NotificationChannel {
        val name: CharSequence = context.getString(R.string.alarm_high_glucose)
        val priority: Int = NotificationManager.IMPORTANCE_HIGH
        val highGlucoseChannel = NotificationChannel("highGlucoseAlarmChannelId", name, priority)
        val alarmSoundUri = SoundFileUtils.getHighGlucoseSoundUri(context.getPackageName())
        highGlucoseChannel.enableLights(true)
        highGlucoseChannel.setShowBadge(false)
        val alarmAudioAttributes: AudioAttributes = AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .build()
        highGlucoseChannel.setSound(alarmSoundUri, alarmAudioAttributes)
        highGlucoseChannel.setBypassDnd(true)
        highGlucoseChannel.setVibrationPattern(NotificationChannels.vibrationPattern)
        highGlucoseChannel.setLightColor(context.getColor(android.R.color.holo_red_light))
        highGlucoseChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC)
        return highGlucoseChannel
    }

    /**
     * Same settings as the other alarm channels, differing only in ID, name and the sound from
     * SoundFileUtils.
     */
    @JvmStatic
    public fun createLowGlucoseChannel(context: Context): NotificationChannel {
        val name: CharSequence = context.getString(R.string.alarm_low_glucose)
        val priority: Int = NotificationManager.IMPORTANCE_HIGH
        val lowGlucoseChannel = NotificationChannel("lowGlucoseAlarmChannelId", name, priority)
        val alarmSoundUri = SoundFileUtils.getLowGlucoseSoundUri(context.getPackageName())
        lowGlucoseChannel.enableLights(true)
        lowGlucoseChannel.setShowBadge(false)
        val alarmAudioAttributes: AudioAttributes = AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .build()
        lowGlucoseChannel.setSound(alarmSoundUri, alarmAudioAttributes)
        lowGlucoseChannel.setBypassDnd(true)
        lowGlucoseChannel.setVibrationPattern(NotificationChannels.vibrationPattern)
        lowGlucoseChannel.setLightColor(context.getColor(android.R.color.holo_red_light))
        lowGlucoseChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC)
        return lowGlucoseChannel
    }

    /**
     * Same settings as the other alarm channels, differing only in ID, name and the sound from
     * SoundFileUtils.
     */
    @JvmStatic
    public fun createSignalLossChannel(context: Context): NotificationChannel {
        val name: CharSequence = context.getString(R.string.alarm_signal_loss)
        val priority: Int = NotificationManager.IMPORTANCE_HIGH
        val signalLossChannel = NotificationChannel("signalLossAlarmChannelId", name, priority)
        val alarmSoundUri = SoundFileUtils.getSignalLossSoundUri(context.getPackageName())
        signalLossChannel.enableLights(true)
        signalLossChannel.setShowBadge(false)
        val alarmAudioAttributes: AudioAttributes = AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .build()
        signalLossChannel.setSound(alarmSoundUri, alarmAudioAttributes)
        signalLossChannel.setBypassDnd(true)
        signalLossChannel.setVibrationPattern(NotificationChannels.vibrationPattern)
        signalLossChannel.setLightColor(context.getColor(android.R.color.holo_red_light))
        signalLossChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC)
        return signalLossChannel
    }

    @JvmStatic
    public fun createNotificationChannels(context: Context, notificationManager: NotificationManager?) {
        // The three base channels always go into this list; alarm channels are added only under
        // the config checks below.
        val notifChannels = ArrayList<NotificationChannel>()
        createErrorsChannel(notifChannels, context)
        createSensorStatusChannel(notifChannels, context)
        createScheduledRemindersChannel(notifChannels, context)
        // When alarms are off, none of the four alarm channels is built or registered by this
        // method.
        val alarmsEnabled = App.configManager.getBooleanConfig(ConfigTag.EnableAlarms)
        if (alarmsEnabled) {
            notifChannels.addAll(
                listOf(
                    createLowGlucoseChannel(context),
                    createHighGlucoseChannel(context),
                    createSignalLossChannel(context)
                )
            )
            // Fixed-low is considered only inside the alarms branch, so it needs both config flags
            // to be true.
            val includeFixedLow = App.configManager.getBooleanConfig(ConfigTag.FixedLowAlarmDefaultEnabled)
            if (includeFixedLow) {
                notifChannels.add(createFixedLowGlucoseChannel(context))
            }
        }

        // One batch registration. With a null manager nothing is registered, and the built
        // channels are discarded.
        notificationManager?.createNotificationChannels(notifChannels)
        // The single legacy alarms channel was replaced by the per-alarm channels above.
        val legacyAlarmsChannel = notificationManager?.getNotificationChannel("alarmsChannelId")
        // The deletion runs only when the legacy ID is present, so repeated calls do nothing after
        // the first removal.
        if (legacyAlarmsChannel != null) {
            notificationManager?.deleteNotificationChannel("alarmsChannelId")
        }
    }

    /**
     * Runs in two phases: it first deletes registered channels whose IDs are not expected, then
     * rebuilds each expected ID that is missing. A null manager skips both phases, because
     * actualChannelIds is then null.
     */
    @JvmStatic
    public fun syncNotificationChannels(context: Context, notificationManager: NotificationManager?) {
        // This list drives the creation loop, and the deletion phase keeps its own copy below; any
        // ID change must go into both lists.
        val expectedChannelIds = listOf(
            "errorsChannelId", "scheduledRemindersChannelId", "sensorStatusChannelId",
            "fixedLowGlucoseAlarmChannelId", "lowGlucoseAlarmChannelId", "highGlucoseAlarmChannelId",
            "signalLossAlarmChannelId"
        )
        if (notificationManager != null)  run {
            Timber.d("[Notif] Deleting outdated notification channels...")
            // Any registered ID outside this list is deleted, so a new channel ID must be added
            // here first or the next sync removes it.
            val expectedChannelIds = listOf(
                "errorsChannelId", "scheduledRemindersChannelId", "sensorStatusChannelId",
                "fixedLowGlucoseAlarmChannelId", "lowGlucoseAlarmChannelId", "highGlucoseAlarmChannelId",
                "signalLossAlarmChannelId"
            )
            val actualChannelIds = notificationManager.getNotificationChannels().map(NotificationChannel::getId)
            // For example, if errorsChannelId and alarmsChannelId are registered, only
            // alarmsChannelId is kept in this list and is deleted below.
            val newestChannelIds = actualChannelIds.filter { actual -> !expectedChannelIds.contains(actual) }
            val channelIdsToDelete = newestChannelIds;

            for (channel in channelIdsToDelete) {
                Timber.d("[Notif] Channel " + channel + " seems to be outdated. Deleting it...")
                notificationManager.deleteNotificationChannel(channel)
            }
        }

        // The channels are read again after the deletions, so this reflects the surviving
        // channels; it is null only when the manager is null.
        val actualChannelIds: List<*>? =
            notificationManager?.notificationChannels?.map(NotificationChannel::getId)

        Timber.i("Expected Channel IDs: $expectedChannelIds; Count = ${expectedChannelIds.size}")
        Timber.i("Actual Channel IDs: $actualChannelIds; Count = ${actualChannelIds?.size}")

        for (expectedChannelId: String in expectedChannelIds) {
            Timber.i("Current expected NC ID: $expectedChannelId")
            // Only IDs missing from the registered set reach the builders below; existing channels
            // are left as the user configured them.
            if (actualChannelIds != null && !actualChannelIds.contains(expectedChannelId)) {
                Timber.i("Doesn't exist, creating.")

                // The config is read once for each missing ID, so a change made in the middle of
                // the loop affects the IDs that come later.
                val alarmsEnabled = App.configManager.getBooleanConfig(ConfigTag.EnableAlarms)
                Timber.i("Notification Channel ID to create: $expectedChannelId")
                Timber.i("Are alarms enabled? $alarmsEnabled")
                // With alarms off, a missing alarm ID matches none of the non-alarm branches
                // below, so no channel is created for it.
                if (alarmsEnabled) {
                    Timber.i("Potentially creating an alarms notification channel.")
                    // Builds the same settings as createLowGlucoseChannel inline, so any change to
                    // one must be copied to the other.
                    if (expectedChannelId == "lowGlucoseAlarmChannelId") {
                        val name: CharSequence = context.getString(R.string.alarm_low_glucose)
                        val priority: Int = NotificationManager.IMPORTANCE_HIGH
                        val lowGlucoseChannel = NotificationChannel(
                            "lowGlucoseAlarmChannelId",
                            name,
                            priority
                        )
                        val alarmSoundUri = SoundFileUtils.getLowGlucoseSoundUri(context.getPackageName())
                        lowGlucoseChannel.enableLights(true)
                        lowGlucoseChannel.setShowBadge(false)
                        val alarmAudioAttributes: AudioAttributes =
                            AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
                        lowGlucoseChannel.setSound(alarmSoundUri, alarmAudioAttributes)
                        lowGlucoseChannel.setBypassDnd(true)
                        lowGlucoseChannel.setVibrationPattern(
                            NotificationChannels.vibrationPattern
                        )
                        lowGlucoseChannel.setLightColor(context.getColor(android.R.color.holo_red_light))
                        lowGlucoseChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC)

                        notificationManager?.createNotificationChannel(lowGlucoseChannel)
                    }

                    // Mirrors createHighGlucoseChannel inline; keep both in step.
                    if (expectedChannelId == "highGlucoseAlarmChannelId") {
                        val name: CharSequence = context.getString(R.string.alarm_high_glucose)
                        val priority: Int = NotificationManager.IMPORTANCE_HIGH
                        val highGlucoseChannel = NotificationChannel(
                            "highGlucoseAlarmChannelId",
                            name,
                            priority
                        )
                        val alarmSoundUri = SoundFileUtils.getHighGlucoseSoundUri(context.getPackageName())
                        highGlucoseChannel.enableLights(true)
                        highGlucoseChannel.setShowBadge(false)
                        val alarmAudioAttributes: AudioAttributes =
                            AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
                        highGlucoseChannel.setSound(alarmSoundUri, alarmAudioAttributes)
                        highGlucoseChannel.setBypassDnd(true)
                        highGlucoseChannel.setVibrationPattern(
                            NotificationChannels.vibrationPattern
                        )
                        highGlucoseChannel.setLightColor(context.getColor(android.R.color.holo_red_light))
                        highGlucoseChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC)

                        notificationManager?.createNotificationChannel(highGlucoseChannel)
                    }
                    // Mirrors createSignalLossChannel inline; keep both in step.
                    if (expectedChannelId == "signalLossAlarmChannelId") {

                        val name: CharSequence = context.getString(R.string.alarm_signal_loss)
                        val priority: Int = NotificationManager.IMPORTANCE_HIGH
                        val signalLossChannel = NotificationChannel(
                            "signalLossAlarmChannelId",
                            name,
                            priority
                        )
                        val alarmSoundUri = SoundFileUtils.getSignalLossSoundUri(context.getPackageName())
                        signalLossChannel.enableLights(true)
                        signalLossChannel.setShowBadge(false)
                        val alarmAudioAttributes: AudioAttributes =
                            AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
                        signalLossChannel.setSound(alarmSoundUri, alarmAudioAttributes)
                        signalLossChannel.setBypassDnd(true)
                        signalLossChannel.setVibrationPattern(
                            NotificationChannels.vibrationPattern
                        )
                        signalLossChannel.setLightColor(context.getColor(android.R.color.holo_red_light))
                        signalLossChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC)

                        notificationManager?.createNotificationChannel(signalLossChannel)
                    }

                    val includeFixedLow = App.configManager.getBooleanConfig(ConfigTag.FixedLowAlarmDefaultEnabled)
                    // Fixed-low is recreated only when both EnableAlarms and
                    // FixedLowAlarmDefaultEnabled are true, the same rule
                    // createNotificationChannels uses.
                    if (includeFixedLow) {
                        Timber.i("Fixed Low is enabled.")
                        if (expectedChannelId == "fixedLowGlucoseAlarmChannelId") {
                            val name: CharSequence =
                                context.getString(R.string.alarm_serious_low_glucose)
                            val priority: Int =
                                NotificationManager.IMPORTANCE_HIGH
                            val fixedLowGlucoseChannel =
                                NotificationChannel(
                                    "fixedLowGlucoseAlarmChannelId",
                                    name,
                                    priority
                                )
                            val alarmSoundUri =
                                SoundFileUtils.getFixedLowSoundUri(context.getPackageName())
                            fixedLowGlucoseChannel.enableLights(true)
                            fixedLowGlucoseChannel.setShowBadge(false)
                            val alarmAudioAttributes: AudioAttributes =
                                AudioAttributes.Builder()
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                    .build()
                            fixedLowGlucoseChannel.setSound(
                                alarmSoundUri,
                                alarmAudioAttributes
                            )
                            fixedLowGlucoseChannel.setBypassDnd(true)
                            fixedLowGlucoseChannel.setVibrationPattern(
                                NotificationChannels.vibrationPattern
                            )
                            fixedLowGlucoseChannel.setLightColor(
                                context.getColor(android.R.color.holo_red_light)
                            )
                            fixedLowGlucoseChannel.setLockscreenVisibility(
                                Notification.VISIBILITY_PUBLIC
                            )

                            notificationManager?.createNotificationChannel(
                                fixedLowGlucoseChannel
                            )
                        }
                    }
                }

                // Mirrors createErrorsChannel inline and is not gated by the alarm flags, so a
                // missing errors channel is always rebuilt.
                if (expectedChannelId == "errorsChannelId") {
                    val name: CharSequence = context.getString(R.string.android8_notification_setting3)
                    val priority: Int = NotificationManager.IMPORTANCE_HIGH
                    val errorsChannel = NotificationChannel(
                        "errorsChannelId",
                        name,
                        priority
                    )
                    val errorsSoundUri =
                        SoundFileUtils.getErrorsSoundUri(context.getPackageName())
                    errorsChannel.enableLights(true)
                    errorsChannel.setShowBadge(false)
                    val alarmAudioAttributes: AudioAttributes = AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build()
                    errorsChannel.setSound(errorsSoundUri, alarmAudioAttributes)
                    errorsChannel.setVibrationPattern(NotificationChannels.vibrationPattern)
                    errorsChannel.setLightColor(context.getColor(android.R.color.holo_red_light))
                    errorsChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC)

                    notificationManager?.createNotificationChannel(errorsChannel)
                }

                if (expectedChannelId == "scheduledRemindersChannelId") {
                    // A null list means the builder only returns the channel, which is then
                    // registered directly.
                    val scheduledNC: NotificationChannel =
                        createScheduledRemindersChannel(null, context)
                    notificationManager?.createNotificationChannel(scheduledNC)
                }

                if (expectedChannelId == "sensorStatusChannelId") {
                    // A null list means the builder only returns the channel, which is then
                    // registered directly.
                    val sensorNC: NotificationChannel =
                        createSensorStatusChannel(null, context)
                    notificationManager?.createNotificationChannel(sensorNC)
                }

                // This log runs for every missing ID, including alarm IDs skipped because their
                // config flags are false.
                Timber.i("Create NC with ID $expectedChannelId")
            } else {
                Timber.i("NC exists, not creating again.")
            }
        }
    }

    /**
     * Android reads the pattern as alternating off and on times in milliseconds: start at once,
     * vibrate 400, pause 200, vibrate 400. Every builder passes this same array.
     */
    @JvmField
    public val vibrationPattern = longArrayOf(0, 400, 200, 400)
}
