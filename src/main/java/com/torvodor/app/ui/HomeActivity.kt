/*
 * Hosts the home screen in the navigation drawer and picks the fragment for the main content area
 * from the current sensor's state and its nearest activation events. Launch intents either cancel
 * a notification, show a warning dialog or go through onNewIntent, which may show a
 * background-scan error, records the notification type and removes the current fragment. On each
 * fragment resume, updateFragment chooses a fragment class and factory and commits the result.
 * Injected dependencies back the sensor queries, the notification manager and the shared holders
 * for the pending notification type and message. Dialogs are kept in fields so stop and destroy
 * can dismiss them.
 */
package com.torvodor.app.ui

import com.torvodor.app.types.ActivitySource

import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.NfcV
import android.os.Bundle
import androidx.appcompat.app.ActionBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.renrorix.flashglucose.sensorabstractionservice.ResultFilter
import com.renrorix.flashglucose.sensorabstractionservice.TimestampType
import com.jaldalin.app.us.R
import com.torvodor.app.core.App
import com.torvodor.app.core.ConfigTag
import com.torvodor.app.types.PassingObjects
import com.torvodor.app.types.SensorNotificationType
import com.torvodor.app.types.SensorState
import java.util.concurrent.Callable
import kotlin.Pair
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import unnamed.ActivityComponent
import unnamed.AppComponent2
import unnamed.ColorUtils
import unnamed.DialogCallbacks
import unnamed.dismissSafely
import unnamed.LocaleUtils
import unnamed.BaseActivity2
import unnamed.FragmentFactories
import unnamed.Logger
import unnamed.DependencyHolder
import unnamed.NavigationDrawerActivity
import unnamed.NotificationChannels
import unnamed.SensorDataSource
import unnamed.SensorStateFragmentFactory
import unnamed.TransitionPagerFragment
import unnamed.WarmupFragment
import unnamed.WarmupFragmentFactory

@BaseActivity2.RequiresNfc
class HomeActivity : NavigationDrawerActivity() {

    /**
     * Supplies the current sensor and the activation events searched on either side of now; it is
     * lateinit, so using it before injectDependencies throws UninitializedPropertyAccessException.
     */
    lateinit var sensorService: SensorDataSource
    lateinit var notificationManager : NotificationManager
    /**
     * Written by storeNotificationType with the notification type carried by an intent; this class
     * only sets it.
     */
    lateinit var pendingNotificationType : DependencyHolder<SensorNotificationType>
    /**
     * A non-null value here, together with the config flag and transitionAllowed, selects the
     * transition factory in updateFragment.
     */
    lateinit var pendingMessage : DependencyHolder<String?>
    /**
     * Stays false until injection sets it from the injector's sensor-type check, which keeps
     * updateFragment on the default factory.
     */
    var transitionAllowed =  false
    /**
     * Holds the vitamin C warning opened in onCreate so onDestroy can dismiss it.
     */
    var pendingDialog: AlertDialog? = null

    override fun getLayoutResId(): Int = R.layout.home_activity
    override fun getCheckedMenuItemId(): Int = R.id.navigation_item_home
    /**
     * Rebuilds the main fragment on every resume, so state changes made while paused show up.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        Logger.instance.log("[NFC] onResumeFragments")
        updateFragment()
    }

    /**
     * A null injector leaves every lateinit field unset, so later use of sensorService or
     * notificationManager would throw. The cast throws ClassCastException for any other component
     * type. Some fields take the provider itself rather than get(), so those are read later.
     */
    public override fun injectDependencies(dependencyInjector: ActivityComponent?) {
        if (dependencyInjector != null) {
            val injector = dependencyInjector as AppComponent2
            this.hipaaConsentType = injector.urgentLowAlarmProvider.get()
            this.rweConsentType = injector.predictiveAlarmProvider.get()
            this.navigator = injector.sessionProvider.get()
            this.clock = injector.contextProvider.get()
            this.layoutHolder = injector.clockFormatProvider.get()
            this.scanSoundState = injector.scanSoundValueProvider
            this.agreementRepository = injector.tokenProvider.get()
            this.pendingCountState = injector.snoozeMinutesProvider.get()
            this.highThreshold = injector.highThresholdProvider.get()
            this.lastAgreementCheckTime = injector.timestampProvider.get()
            this.launchIntentSubject = injector.intentProvider
            this.agreementStatusSubject = injector.dataStoreProvider
            this.pendingAgreementMap = injector.alarmMapProvider
            this.alarmsEnabledStore = injector.connectedProvider.get()
            this.networkTimeEnabledSubject = injector.sensorActiveProvider
            this.lastSyncTime = injector.startTimeProvider.get()
            this.lastScanTime = injector.endTimeProvider.get()
            this.glucoseUnitState = injector.unitProvider
            this.userSession = injector.userProvider.get()
            this.analytics = injector.settingsProvider.get()
            this.scanController = injector.alarmServiceProvider.get()
            this.notifier = injector.notifierProvider.get()
            this.alarmManagerWrapper = injector.alarmManagerWrapperProvider.get()
            this.userFirstName = injector.alertTextProvider.get()
            this.userLastName = injector.alertTitleProvider.get()
            this.restartLauncher = injector.intentProvider
            this.sensorService = injector.userProvider.get()
            this.notificationManager = injector.notificationManagerProvider.get()
            this.pendingNotificationType = injector.getLastDismissedNotification()
            this.pendingMessage = injector.passwordProvider.get()
            this.transitionAllowed = injector.hasValidSensorType()
        }
    }

    /**
     * Closes any open error dialog after the base class handles the tag, so an error from an
     * earlier scan goes away when another tag arrives.
     */
    override fun routeNfcTag(tag: Tag?, isMockMode: Boolean) {
        super.routeNfcTag(tag, isMockMode)
        errorDialog?.dismiss()
    }

    override fun getActivitySource(): ActivitySource {
        return ActivitySource.HOME_ACTIVITY
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.home_activity)
        Logger.instance.log("[NFC] HomeActivity onCreateStarted")
        val actionBar: ActionBar? = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false)
            if (LocaleUtils.isLibre2Package(this)) {
                actionBar.setLogo(2131231077)
            } else {
                actionBar.setLogo(R.drawable.logo_action)
            }
        }
        // Only the first extra found acts: an intent with both notification_id and
        // show_vitamin_c_modal cancels the notification and never shows the modal, and only an
        // intent with neither reaches onNewIntent.
        val intent: Intent = getIntent()
        if (intent.hasExtra("notification_id")) {
            val notificationId = intent.getIntExtra("notification_id", -1)
            // -1 is the getIntExtra fallback, so nothing is cancelled when the extra is not an int
            // or holds -1.
            if (notificationId != -1) {
                notificationManager.cancel(null, notificationId)
            }
        } else if (intent.hasExtra("show_vitamin_c_modal")) {
            val shouldShowModal  = intent.getBooleanExtra("show_vitamin_c_modal", false)
            if (shouldShowModal) {
                // Show vitaminC warning modal
                pendingDialog = PassingObjects.Dialog.okRes(this, R.string.vitaminC_warning_title, R.string.vitaminC_warning_message, 0, DialogCallbacks.vitaminCWarningCallback).show()
            }
        } else {
            onNewIntent(intent)
        }
    }

    override fun onDestroy() {
        // Dismissing both dialogs before super keeps their windows from outliving the activity.
        pendingDialog.dismissSafely()
        errorDialog.dismissSafely()

        Logger.instance.log("[NFC] enable nfc scanning")
        // Resets the shared scan flag, as the error dialog's button also does.
        App.nfcScanChannelOpen = false
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent.extras?.let {
            // The intent counts as foreground dispatch unless its extras mark it as a background
            // sensor scan; without extras the earlier value stays.
            isForegroundDispatch = !it.getBoolean("from_background_sensor_scan")

        }
        val tag = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)
        // Shown only for an NfcV tag from a background scan while no error or progress dialog is
        // up, so repeated background intents do not stack dialogs.
        if (tag?.javaClass == NfcV::class.java && intent.getBooleanExtra("from_background_sensor_scan", false) && !isErrorDialogShowing && !isProgressDialogShowing) {
            Logger.instance.log("[NFC] Trying to activate sensor in the background")
            errorDialog = PassingObjects.Dialog.okRes(this, R.string.error_sensor_not_active_background_title, R.string.errorScanAgain, 0) { d, _ ->
                d.dismiss()
                Logger.instance.log("[NFC] re-enabling NFC scanning")
                App.nfcScanChannelOpen = false
            }.show()
        }
        // Records the notification type before the old fragment is removed; the removal is only
        // committed, and onResumeFragments then builds a fresh fragment from the current state.
        storeNotificationType(intent)
        val fm: FragmentManager = supportFragmentManager
        val fragment = fm.findFragmentById(R.id.main_content)
        val ft = fm.beginTransaction()
        if (fragment != null) {
            ft.run {
                remove(fragment)
                commit()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-syncs the notification channels on every resume.
        NotificationChannels.syncNotificationChannels(this, this.notificationManager)
    }

    override fun onStart() {
        super.onStart()
        // Reads the activity's current intent on each start, so the holder is refreshed whenever
        // the activity becomes visible.
        storeNotificationType(getIntent())
    }

    override fun onStop() {
        // Only the error dialog closes on stop; pendingDialog stays until onDestroy.
        errorDialog.dismissSafely("rescanPenError")
        super.onStop()
    }

    /**
     * Builds a pair of fragment class and factory, then commits the factory's fragment into
     * main_content.
     */
    fun updateFragment() {
        val next: Pair<Class<*>, Callable<*>>

        // Fetch current/new fragment types
        val fm: FragmentManager = supportFragmentManager
        val fragment: Fragment? = fm.findFragmentById(R.id.main_content)

        val now = ColorUtils.now(clock)
        val currentSensor = sensorService?.currentSensor

        // Determine current sensor state
        val nowUtc = ColorUtils.now(clock)?.withZone(DateTimeZone.UTC)
        // Each query asks for at most one selected event on its side of now and keeps its reading
        // time; with no event the epoch DateTime(0L) stands in, older than any activation.
        val lastSensorActivationResult = sensorService.getEventsBefore(nowUtc, TimestampType.UTC, 1, ResultFilter.ONLY_SELECTED)?.map {return@map it.readingTime}?.firstOrNull() ?: DateTime(0L)
        val nextSensorActivationResult = sensorService.getEventsAfter(nowUtc, TimestampType.UTC, 1, ResultFilter.ONLY_SELECTED)?.map {return@map it.readingTime}?.firstOrNull() ?: DateTime(0L)

        // Keeps the later of the two times, the next one on a tie: last at 10:00 yesterday and
        // next at epoch gives last.
        val lastActivationTime: DateTime = if (!lastSensorActivationResult.isAfter(nextSensorActivationResult)) nextSensorActivationResult else lastSensorActivationResult
        // True when that time falls within the last day: an activation 23 hours ago counts, one 25
        // hours ago does not.
        val hasActivatedSensor = lastActivationTime.isAfter(now?.minusDays(1))
        val state = SensorState.determineState(currentSensor, clock)

        // A READY sensor goes to the sensor-state fragment even with no recent activation; NONE
        // never does.
        if (state != SensorState.NONE && (hasActivatedSensor || state == SensorState.READY)) { // now we either have activated sensor or it is ready
            next = Pair(
                    Void::class.java, SensorStateFragmentFactory(currentSensor, hasActivatedSensor)
            )
        } else if (state == SensorState.IN_WARMUP) {
            next = Pair(
                    WarmupFragment::class.java, WarmupFragmentFactory(currentSensor?.startDate)
            )
        } else {
            val message = this.pendingMessage.get()
            val transitionsEnabled = App.configManager.isEnabled(ConfigTag.EnableSensorTransition)
            // All three must hold for the transition factory; otherwise the default factory builds
            // the same fragment class.
            next = if (message != null && transitionsEnabled && transitionAllowed) {
                Pair(
                        TransitionPagerFragment::class.java, FragmentFactories.transitionFactory
                )
            } else {
                Pair(
                        TransitionPagerFragment::class.java, FragmentFactories.defaultFactory
                )
            }
        }

        // Swap fragment if necessary
        val shouldForceFragment = fragment == null
        val isReplacingFragment = fragment?.isRemoving ?: false
        val isSensorFragment = fragment is TransitionPagerFragment
        val shouldSwitchFragment = (fragment as Any?) != next.first

        // A new fragment is committed when there is none, when the current one is not being
        // removed, when it is a TransitionPagerFragment or when shouldSwitchFragment holds; the
        // factory is called only in that case.
        if (shouldForceFragment || !isReplacingFragment || isSensorFragment || shouldSwitchFragment) {
            // A factory returning anything other than a Fragment throws ClassCastException here.
            val nextFragment = next.second.call() as Fragment
            val ft = fm.beginTransaction()
            Logger.instance.log("Navigating to fragment ${nextFragment.toString()}")
            ft.replace(R.id.main_content, nextFragment, null)
            ft.commit()
        }
    }

    /**
     * Stores the type only when the extra is a SensorNotificationType; a null intent, a missing
     * extra or another value type leaves the holder unchanged.
     */
    fun storeNotificationType(intent: Intent?) {
        if (intent != null) {
            val extras = intent.extras
            if (extras != null && extras.containsKey("com.jaldalin.app.us.extras.NOTIFICATION_TYPE")) {
                extras["com.jaldalin.app.us.extras.NOTIFICATION_TYPE"].takeIf { it is SensorNotificationType }?.also {
                    pendingNotificationType.set(extras["com.jaldalin.app.us.extras.NOTIFICATION_TYPE"] as SensorNotificationType)
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context?): Intent {
            // Returns an explicit intent for this activity with FLAG_ACTIVITY_CLEAR_TASK added;
            // the caller starts it.
            return Intent(context, HomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
    }
}
