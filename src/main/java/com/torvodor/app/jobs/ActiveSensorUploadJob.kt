/*
 * Uploads the stored active-sensor value once, and backs off on failure with a delay that doubles
 * on each retry. The companion keeps two shared flags, the in-progress flag and the current retry
 * delay, and changes them only through applyCheckType. scheduleUpload asks JOB_SCHEDULED whether a
 * run may start, then resets the state and queues this worker. doWork checks the preconditions and
 * makes a blocking upload call. It then sets the state to RESET, UPDATE or JOB_DONE, and it may
 * queue a delayed retry of itself.
 */
package com.torvodor.app.jobs

import android.content.Context
import android.content.Intent
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.torvodor.app.core.App
import com.torvodor.app.core.state.AppEventType
import com.torvodor.app.network.NetworkService
import javax.inject.Inject
import kotlinx.coroutines.coroutineScope
import unnamed.AgreementRepository
import unnamed.AppComponent2
import unnamed.DependencyHolder
import unnamed.Logger
import unnamed.WorkScheduler
import javax.inject.Provider

/**
 * It always returns Result.success(). Retries come only from WorkScheduler.scheduleDelayed, never
 * from WorkManager's own retry result.
 */
class ActiveSensorUploadJob constructor(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams){

    @JvmField @Inject var configFileStore: AgreementRepository? = null
    @JvmSuppressWildcards
    @JvmField @Inject var activeSensorStore: DependencyHolder<String>? = null
    @JvmSuppressWildcards
    @JvmField @Inject var networkReachability: Provider<Boolean>? = null
    @JvmField @Inject var networkServiceProvider: Provider<NetworkService>? = null

    override suspend fun doWork(): Result = coroutineScope {
        Logger.info("NewYu starting method doWork()")

        // Pull the dependencies from the app component
        networkServiceProvider = (App.appComponent as AppComponent2).networkServiceProvider
        // These assignments replace any injected values with providers and instances taken from
        // App.appComponent, so that cast must succeed before any check can run.
        configFileStore = (App.appComponent as AppComponent2).tokenProvider.get()
        activeSensorStore = (App.appComponent as AppComponent2).usernameProvider.get()
        networkReachability = (App.appComponent as AppComponent2).hasCgmProvider

        // A missing dependency counts as false, so a null store, service or provider skips the
        // upload instead of throwing.
        val configFilePresent = configFileStore?.hasCachedConfig() ?: let { false }
        val userIsLoggedIn = networkServiceProvider?.get()?.isLoggedIn() ?: let { false }
        val hasActiveSensor = activeSensorStore?.isSet() ?: let{ false }
        val isNetworkReachable = networkReachability?.get() ?: let { false }
        val isAccountlessMode = App.appStateMachine.isAccountless

        Logger.debug("configFilePresent: $configFilePresent")
        Logger.debug("userIsLoggedIn: $userIsLoggedIn")
        Logger.debug("hasActiveSensor: $hasActiveSensor")
        Logger.debug("isNetworkReachable: $isNetworkReachable")
        Logger.debug("Will perform upload: ${configFilePresent and userIsLoggedIn and hasActiveSensor and isNetworkReachable and !isAccountlessMode}")

        // Network reachability is left out of this gate, unlike the logged "Will perform upload"
        // value. If the other four hold but the network is down, the run takes the RESET branch
        // below.
        if (configFilePresent && userIsLoggedIn && !isAccountlessMode && hasActiveSensor) {
                Logger.debug("[LV] Active sensor found")
            if (isNetworkReachable) {
                Logger.debug("[LV] Assigning disposable")
                try {
                    networkServiceProvider?.let {
                        // If no upload call is returned, only the retry delay is cleared: no
                        // delete, no retry.
                        it.get()?.updateDomainData(activeSensorStore?.get())?.let {b ->
                            b.blockingFirst()
                            Logger.debug("NewYu successful upload of sensor")
                            // RESET sets the retry delay back to zero before the stored sensor is
                            // cleared. JOB_DONE then clears the in-progress flag.
                            applyCheckType(CheckType.RESET, applicationContext)
                            activeSensorStore?.clear()
                            applyCheckType(CheckType.JOB_DONE, applicationContext)
                            App.appStateMachine.recordEvent(AppEventType.SENSOR_UPLOAD, 1)
                        } ?: applyCheckType(CheckType.RESET, applicationContext)
                    }
                } catch (t: Throwable) {
                    Logger.error(t, "[LV] Error, Scheduling Retry")
                    if (App.appStateMachine.isAccountless) {
                        Logger.debug("Skipping active sensor upload, in account-less mode")
                        uploadInProgress = true
                    } else {
                        // UPDATE runs before the delay is logged and passed on, so the first
                        // failure schedules a retry after 60 seconds, not 0.
                        applyCheckType(CheckType.UPDATE, applicationContext)
                        Logger.debug("NewYu Active sensor retry delay of %d seconds", retryDelaySeconds)
                        WorkScheduler.scheduleDelayed(
                            applicationContext,
                            ActiveSensorUploadJob::class.java,
                            "active_sensor_upload_tag",
                            "activeSensorToUpload.delete() failure",
                            t,
                            retryDelaySeconds * 1L
                        )
                    }
                }
            } else {
                // With no network, the retry delay is zeroed. A later scheduleUpload is then not
                // blocked by the non-zero-delay check in JOB_SCHEDULED.
                applyCheckType(CheckType.RESET, applicationContext)
            }
        }
        // Any run that gets past the checks ends with the in-progress flag cleared, even if RESET
        // set it earlier in the same run.
        applyCheckType(CheckType.JOB_DONE, applicationContext)

        // We can successfully return now
        Result.success()
    }


    companion object {

        /**
         * It is true while a run is treated as active. JOB_SCHEDULED refuses a new schedule while
         * it is set.
         */
        var uploadInProgress = false;
        /**
         * Zero means no back-off is pending. Any other value is the delay for the next retry, in
         * seconds.
         */
        var retryDelaySeconds = 0;

        /**
         * It is synchronized on the companion, so the flag and delay changes made here do not
         * interleave between callers. The returned Boolean matters only for JOB_SCHEDULED.
         */
        @Synchronized
        fun applyCheckType(type:CheckType, context: Context): Boolean {
            return when (type) {
                CheckType.RESET -> {
                    uploadInProgress = true
                    if (retryDelaySeconds != 0) {
                        Logger.debug("Notify UI it may need to update icons")
                        context.sendBroadcast(Intent("com.jaldalin.app.us.action.UPLOAD_STATUS_CHANGE"))
                    }
                    retryDelaySeconds = 0
                    Logger.debug("Clear retry count %d", retryDelaySeconds);
                    true
                }
                CheckType.UPDATE -> {
                    // Successive failures give 60, 120, 240, 480, 960, 1920 and then 3600 seconds,
                    // because 3840 is capped. The broadcast is sent only when back-off begins.
                    if (retryDelaySeconds == 0) {
                        retryDelaySeconds = 60
                        context.sendBroadcast(Intent("com.jaldalin.app.us.action.UPLOAD_STATUS_CHANGE"))
                    } else {
                        retryDelaySeconds *= 2
                        if (retryDelaySeconds > 3600)
                            retryDelaySeconds = 3600
                    }
                    Logger.debug("NewYu Update retry count %d", retryDelaySeconds);
                    true
                }
                CheckType.JOB_SCHEDULED -> {
                    // Returning true means "do not schedule". A run is allowed only when nothing
                    // is in progress and no back-off delay is pending, and that run is then marked
                    // in progress.
                    if (uploadInProgress) {
                        Logger.warn("Job already in progress")
                        return true
                    }
                    if (retryDelaySeconds != 0) return true
                    uploadInProgress = true
                    false
                }
                CheckType.JOB_DONE -> {
                    Logger.debug("Job upload done")
                    uploadInProgress = false
                    true
                }
            }
        }

        /**
         * In account-less mode nothing is scheduled and the shared state is left unchanged.
         */
        @JvmStatic
        fun scheduleUpload(context: Context) {

            if (App.appStateMachine.isAccountless) {
                Logger.debug("Skipping active sensor upload, in account-less mode")
            }

            else {
                // Only if not already running should we apply the scheduling
                if (!applyCheckType(CheckType.JOB_SCHEDULED, context)) {
                    Logger.debug("NewYu Scheduling active sensor upload job")
                    // JOB_SCHEDULED has just confirmed that the delay is zero, so this RESET sends
                    // no broadcast. It only sets the in-progress flag and the delay again.
                    applyCheckType(CheckType.RESET, context)
                    WorkScheduler.cancel(context, "active_sensor_upload_tag")
                    WorkScheduler.schedule(
                        context,
                        ActiveSensorUploadJob::class.java,
                        "active_sensor_upload_tag",
                        "ActiveSensorUpload failure",
                        null
                    )
                } else {
                    Logger.debug("Skipping active sensor upload scheduling because job already running")
                }
            }
        }
    }
}
