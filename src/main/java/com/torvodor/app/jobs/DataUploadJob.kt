/*
 * Runs the background upload as a WorkManager CoroutineWorker. doWork pulls its collaborators from
 * the app component, checks that config, login, setup, migration and account state allow an
 * upload, loads the saved UploadDataSentEntity and has CreateUploadDataLambda build the upload on
 * the IO dispatcher. uploadAndReport sends it when networkReachable reports true, saves the new
 * sent ids through markUploadSuccess and, if the batch was segmented, enqueues the next run at
 * once. Failures go to scheduleRetry, which grows a shared retryDelay from one minute, doubling up
 * to one hour. The companion's retryDelay and jobRunning are shared by every run and changed
 * through the synchronized updateRetryState, which schedule consults before enqueuing.
 */
package com.torvodor.app.jobs

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.torvodor.app.core.App
import com.torvodor.app.core.AppError
import com.torvodor.app.core.state.AppEventType
import com.torvodor.app.database.UploadDataSentEntity
import com.torvodor.app.network.NetworkService
import com.torvodor.app.services.EventLogService
import com.torvodor.app.services.UniversalUploadFactory
import com.torvodor.app.ui.common.DataMigrationActivity
import com.torvodor.app.upload.UniversalUpload
import java.sql.SQLException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import unnamed.AgreementRepository
import unnamed.Analytics
import unnamed.AppComponent2
import unnamed.Logger
import unnamed.NavigationHelper
import unnamed.SensorDataSource
import unnamed.WorkScheduler
import javax.inject.Provider

class DataUploadJob(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {

    /**
     * These fields stay null until doWork fills them from the app component;
     * CreateUploadDataLambda reads them through the getters below, so it runs only after that
     * setup.
     */
    @JvmField
    var readingSource: Provider<SensorDataSource>? = null

    @JvmField
    var eventLogger: Analytics? = null

    @JvmField
    var notificationManager: NotificationManager? = null

    /**
     * Filled from sessionProvider; it loads and saves the UploadDataSentEntity and answers the
     * note, error, manual BG and alarm queries.
     */
    @JvmField
    var database: NavigationHelper? = null

    @JvmField
    var networkService: Provider<NetworkService>? = null

    @JvmField
    var configStore: AgreementRepository? = null

    /**
     * setupComplete is filled from allAlarmsEnabledProvider and networkReachable from
     * hasCgmProvider; both are read with get() only at the moment they are checked.
     */
    @JvmField
    var setupComplete: Provider<Boolean>? = null

    @JvmField
    var networkReachable: Provider<Boolean>? = null

    @JvmField
    var uploadFactory: UniversalUploadFactory? = null

    /**
     * Always returns success, even after a failure: retries come from scheduleRetry's own enqueue,
     * not from WorkManager's result.
     */
    override suspend fun doWork(): ListenableWorker.Result = coroutineScope {
        val checkType = CheckType.JOB_DONE
        Logger.tree.verbose("Upload job checking to see if we have work")

        val appComponent = App.appComponent as AppComponent2
        with (appComponent) {
            // A fresh factory is built on every run and wired from the component's providers.
            uploadFactory = UniversalUploadFactory().apply {
                timeFunctions = contextProvider.get()
                mGlucoseUnitSetting = unitProvider
                mCarbohydrateUnitsSetting = carbUnitValueProvider
                deviceId = deviceIdProvider.get()
                application = appProvider.get()
                glucoseTarget = glucoseRangeProvider
            }
            readingSource = userProvider
            eventLogger = settingsProvider.get()
            notificationManager = notificationManagerProvider.get()
            database = sessionProvider.get()
            networkService = networkServiceProvider
            val gson = gsonProvider.get()
            configStore = tokenProvider.get()
            setupComplete = allAlarmsEnabledProvider
            networkReachable = hasCgmProvider
        }

        try {
            val configFilePresent = configStore?.hasCachedConfig() ?: false
            val userIsLoggedIn = networkService?.get()?.isLoggedIn() ?: false
            val setupIsComplete = setupComplete?.get() ?: false
            val dataMigrationIsNotInProgress = !DataMigrationActivity.hasPendingMigration(applicationContext)
            val notInAccountlessMode = !App.appStateMachine.isAccountless

            Logger.tree.info("configFilePresent: $configFilePresent")
            Logger.tree.info("userIsLoggedIn: $userIsLoggedIn")
            Logger.tree.info("setupIsComplete: $setupIsComplete")
            Logger.tree.info("dataMigrationIsNotInProgress: $dataMigrationIsNotInProgress")
            // All five conditions must hold; otherwise no sent-ids entity is loaded, nothing is
            // built or sent, and the run just ends.
            val finalEntity = if (configFilePresent && userIsLoggedIn && setupIsComplete && dataMigrationIsNotInProgress && notInAccountlessMode) {
                database?.getUploadDataSent()
            } else {
                null
            }

            finalEntity?.let { entity ->
                val upload = createUploadData(entity)
                uploadAndReport(upload, entity, checkType)
            }
        } catch (e: Throwable) {
            // Cancellation still clears jobRunning through JOB_DONE and is rethrown so the
            // coroutine cancels normally instead of scheduling a retry.
            if (e is CancellationException) {
                updateRetryState(checkType, applicationContext)
                throw e
            }
            // failures here end the run without an upload and schedule a backoff retry
            Logger.tree.error(e, "Upload job failed")
            scheduleRetry(applicationContext, e)
        }

        // JOB_DONE clears jobRunning on every non-cancelled path, including when the gates failed
        // or an exception was handled above.
        updateRetryState(checkType, applicationContext)
        return@coroutineScope ListenableWorker.Result.success()
    }

    // collects the upload data on the IO dispatcher
    private suspend fun createUploadData(sentIds: UploadDataSentEntity): UniversalUpload? =
        withContext(Dispatchers.IO) {
            CreateUploadDataLambda(this@DataUploadJob, sentIds).createUploadData()
        }

    /**
     * Uploads only a non-empty result and only when networkReachable reports true; without the
     * network it clears the retry delay instead of scheduling a retry.
     */
    private suspend fun uploadAndReport(upload: UniversalUpload?, sentIds: UploadDataSentEntity, checkType: CheckType) {
        try {
            if (UniversalUpload.isNotNullAndEmpty(upload)) {
                Logger.tree.info("data: ${upload?.toJson()}")
                if (networkReachable?.get() == true) {
                    Logger.tree.info("network is reachable, try and upload")
                    try {
                        val result = networkService?.get()?.uploadData(upload!!, applicationContext)
                        result?.run {
                            // blockingFirst waits for the first emission of the upload result; an
                            // error from it lands in the catch below and schedules a retry, and
                            // the sent ids are then not saved.
                            blockingFirst()
                            Logger.tree.info("Update complete")
                            // RESET runs before markUploadSuccess, clearing any backoff and
                            // broadcasting a status change if a delay was pending.
                            updateRetryState(CheckType.RESET, applicationContext)
                            markUploadSuccess(this@DataUploadJob, sentIds)
                            if (sentIds.segmented) {
                                // segmented means more rows remain past MAX_DATA. The next batch
                                // is enqueued with no delay and retryDelay stays 0.
                                WorkScheduler.enqueue(
                                        applicationContext,
                                        DataUploadJob::class.java,
                                        "data_upload_job_tag",
                                        "DataUploadJob failure",
                                        null)
                            } else {
                                // checkType is JOB_DONE here, so jobRunning is cleared.
                                updateRetryState(checkType, applicationContext)
                            }
                        }
                    } catch (e: Throwable) {
                        Logger.tree.info("Upload failed: ${e.message} -> ${e.cause}")
                        scheduleRetry(applicationContext, e)
                    }
                } else {
                    // The delay of an earlier failure is cleared, so a later schedule() is not refused.
                    updateRetryState(CheckType.RESET, applicationContext)
                }
            } else {
                Logger.tree.info("No data to send")
            }
        } catch (e: Throwable) {
            // failures here are not reported further
        }
    }

    /**
     * Accessors used by CreateUploadDataLambda; each returns null if doWork has not filled the
     * field yet.
     */
    fun getReadingSource(): Provider<SensorDataSource>? {
        return readingSource
    }

    fun getUploadFactory(): UniversalUploadFactory? {
        return uploadFactory
    }

    fun getDatabase(): NavigationHelper? {
        return database
    }

    /**
     * Always logs a SYS_UNEXPECTED error event; the sas_error analytics event with the section
     * name and exception message is sent only when eventLogger is set.
     */
    fun reportError(throwable: Throwable, name: String) {
        EventLogService.logErrorEvent(applicationContext, AppError.Reason.SYS_UNEXPECTED.code)
        eventLogger?.createEvent("sas_error")?.also {
            it.params.putString("exception_type", name + ": " + throwable.message)
            it.send()
        }
    }

    companion object {

        // retry delay in seconds and whether an upload job is running
        private const val ONE_MIN_IN_SEC = 60
        private const val ONE_HOUR_IN_SEC = 60 * ONE_MIN_IN_SEC

        /**
         * Process-wide state shared by every run; apart from scheduleRetry's account-less branch
         * it is only changed inside updateRetryState.
         */
        @JvmField
        var retryDelay = 0
        @JvmField
        var jobRunning = false

        /**
         * In account-less mode nothing is scheduled and jobRunning is set to true. Otherwise
         * UPDATE grows retryDelay first and that new value is used: successive failures give 60,
         * 120, 240, 480, 960, 1920, then 3600 seconds, since 3840 exceeds the hour cap. A null
         * throwable enqueues with no delay though the delay still grew.
         */
        fun scheduleRetry(context: Context, e: Throwable?) {
            if (App.appStateMachine.isAccountless) {
                Logger.tree.info("In account-less mode, don't schedule job")
                jobRunning = true
                return
            }
            updateRetryState(CheckType.UPDATE, context)
            Logger.tree.info("Data upload retry delay of %d seconds", retryDelay)
            val time = retryDelay.toLong() * 1L
            WorkScheduler.enqueueWithDelay(
                    context,
                    DataUploadJob::class.java,
                    "data_upload_job_tag",
                    "uploadMeasurements(data) failure",
                    e,
                    if(e == null) 0 else time)
        }

        /**
         * Enqueues a fresh run only when JOB_SCHEDULED returns false, which needs no job running
         * and no pending retry delay; any pending work with the same tag is cancelled first. A
         * pending retryDelay also takes the skip branch.
         */
        fun schedule(context: Context) {
            if (App.appStateMachine.isAccountless) {
                Logger.tree.info("In account-less mode, don't schedule job")
                return
            }
            if (!updateRetryState(CheckType.JOB_SCHEDULED, context)) {
                // JOB_SCHEDULED has already set jobRunning; RESET sets it again and zeroes a delay
                // that is already 0 here, so no broadcast is sent.
                updateRetryState(CheckType.RESET, context)
                Logger.tree.info("Scheduling data upload job")
                WorkScheduler.cancel(context, "data_upload_job_tag")
                WorkScheduler.enqueue(
                        context,
                        DataUploadJob::class.java,
                        "data_upload_job_tag",
                        "DataUploadJob failure",
                        null)
            } else {
                Logger.tree.info("Skipping scheduling data upload because job already running")
            }
        }

        @Synchronized
        fun updateRetryState(type: CheckType, context: Context): Boolean {
            var retVal = true
            when (type) {
                CheckType.JOB_SCHEDULED -> if (jobRunning) {
                    Logger.tree.debug("Job already in progress")
                } else if (retryDelay == 0) {
                    // no job running and no delay: go ahead and do this now
                    retVal = false
                    jobRunning = true
                    Logger.tree.debug("We are good to go")
                }
                CheckType.RESET -> {
                    jobRunning = true
                    // do we need to clear the UI update-failed status?
                    if (retryDelay != 0) {
                        Logger.tree.info("Notify UI it may need to update icons")
                        context.sendBroadcast(Intent("com.jaldalin.app.us.action.UPLOAD_STATUS_CHANGE"))
                    }
                    // clear delay
                    retryDelay = 0
                    Logger.tree.info("Clear retry delay %d", retryDelay)
                }
                CheckType.JOB_DONE -> {
                    Logger.tree.info("Job upload done")
                    jobRunning = false
                }
                // The broadcast goes out only on the first failure, when the delay goes from 0 to
                // 60 seconds; later doublings send nothing.
                CheckType.UPDATE -> {
                    // recalculate the retry delay
                    if (retryDelay == 0) {
                        retryDelay = ONE_MIN_IN_SEC
                        context.sendBroadcast(Intent("com.jaldalin.app.us.action.UPLOAD_STATUS_CHANGE"))
                    } else {
                        retryDelay *= 2
                        if (retryDelay > ONE_HOUR_IN_SEC) {
                            // limit of one hour
                            retryDelay = ONE_HOUR_IN_SEC
                        }
                    }
                }
            }
            return retVal
        }

        /**
         * Clears forceUpload and saves ids as the new high-water marks, then records a DATA_UPLOAD
         * event; with no database nothing is saved. Only SQLException is caught and reported, and
         * the notification with tag DataUpload and id 1001 is cancelled after either outcome.
         */
        fun markUploadSuccess(job: DataUploadJob, ids: UploadDataSentEntity) {
            try {

                Logger.tree.info("Kestrel Successful upload, finished updating = ${ids.segmented}")
                UploadDataSentEntity.logSentIds(ids)

                val db = job.database
                db?.let {
                    Logger.tree.info("Now updating DB with new high water marks")
                    ids.forceUpload = false
                    it.saveUploadDataSent(ids)
                    App.appStateMachine.recordEvent(AppEventType.DATA_UPLOAD, 1)
                }
            } catch (sqe: SQLException) {
                Logger.tree.error(sqe, "Failed to save upload info")
                EventLogService.logErrorEvent(job.applicationContext, AppError.Reason.SYS_UNEXPECTED.code)
            }
            job.notificationManager?.cancel("DataUpload", 1001)
        }
    }
}
