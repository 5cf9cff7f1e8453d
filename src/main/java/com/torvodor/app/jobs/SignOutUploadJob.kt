/*
 * Runs a background sign-out upload and keeps the retry and in-progress state that decides when it
 * is scheduled again. doWork takes its dependencies from App.appComponent and checks for a cached
 * config, a previous user token and reachability. Only when all three hold does it block on
 * signOut(). On success it records the event, marks the user signed out, drops the previous token
 * and, if no account id is stored, fetches one from the user profile. scheduleUpload and each
 * worker share the companion's jobInProgress flag and retryDelay, and both read and change them
 * only through the synchronized updateJobState.
 */
package com.torvodor.app.jobs

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.torvodor.app.core.App
import com.torvodor.app.core.state.AppEventType
import com.torvodor.app.network.NetworkService
import kotlinx.coroutines.coroutineScope
import unnamed.AgreementRepository
import unnamed.AppComponent2
import unnamed.ConsentPrefs
import unnamed.ConsentPreferences
import unnamed.DependencyHolder
import unnamed.Logger
import unnamed.PreferenceStore
import unnamed.WorkScheduler
import javax.inject.Provider

class SignOutUploadJob(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    /**
     * Null until doWork assigns them, and every use goes through ?., so a missing dependency reads
     * as false or skips the call.
     */
    private var networkServiceProvider: Provider<NetworkService>? = null
    private var configStore: AgreementRepository? = null
    private var networkReachable: Provider<Boolean>? = null
    private var accountId: DependencyHolder<String>? = null

    override suspend fun doWork(): Result = coroutineScope {
        Logger.i("NewYu starting method doWork()")

        val appComponent = App.appComponent as AppComponent2
        accountId = appComponent.alertSoundProvider.get()
        networkServiceProvider = appComponent.networkServiceProvider
        configStore = appComponent.tokenProvider.get()
        networkReachable = appComponent.hasCgmProvider

        val updateCounter = CheckType.UPDATE
        val jobDone = CheckType.JOB_DONE


        // The upload needs both a cached config and a previous user token; if either is missing,
        // nothing is sent and the job goes straight to JOB_DONE and success.
        val configFilePresent = configStore?.hasCachedConfig() ?: false
        val hasPreviousUserToken = ConsentPrefs.getPreviousUserToken(applicationContext)
        val isNetworkReachable = networkReachable?.get() ?: false

            Logger.d("configFilePresent: $configFilePresent, hasPreviousUserToken: ${hasPreviousUserToken != null}, isNetworkReachable: $isNetworkReachable")

        if (configFilePresent && hasPreviousUserToken != null) {
            if (isNetworkReachable) {
                try {
                    networkServiceProvider
                        ?.get()
                        ?.signOut()
                        ?.let { callback ->
                            val completionResult = callback.blockingFirst()
                            // Any other completion only logs a warning: the retry delay is not
                            // raised and no failure is reported.
                            if (completionResult === NetworkService.Completion.SUCCESSFUL) {
                                // RESET puts retryDelay back to 0, so the next failure starts the
                                // back-off at 60 seconds again.
                                updateJobState(CheckType.RESET)
                                App.appStateMachine.recordEvent(AppEventType.SIGNOUT_UPLOAD, 1)
                                ConsentPreferences.markSignedOut(applicationContext, true)
                                // Removing the previous token means a later run finds none and
                                // skips the upload; if edit returns null, nothing is removed.
                                PreferenceStore.edit(applicationContext, true)?.remove("KEY_USER_TOKEN_PREVIOUS")?.apply()
                                // Restore the account id from the server when none is stored locally
                                if (accountId?.get().isNullOrBlank()) {
                                    Logger.d("accountId isNullOrBlank... Setting shared preference now")
                                    // If the profile call gives no result, an empty string is
                                    // stored as the account id.
                                    val fetchedAccountId = networkServiceProvider?.get()?.getUserProfile()?.let { it.blockingFirst().accountId } ?: ""
                                    accountId?.set(fetchedAccountId)
                                }
                                updateJobState(jobDone)
                                Logger.i(
                                    """
                                        Finished signOut:
                                        hasPreviousUserToken=${ConsentPrefs.getPreviousUserToken(applicationContext) != null}
                                        hasCurrentUserToken=${ConsentPrefs.getCurrentUserToken(applicationContext) != null}
                                    """
                                        .trimIndent()
                                )
                            } else {
                                Logger.w("NetworkService did not complete successfully; response=$completionResult")
                            }
                        }
                } catch (error: Throwable) {
                    Logger.d("Upload failed: ${error.message} -> ${error.cause}")
                    // UPDATE grows the delay as 0→60→120→…→1920, then 3840 is capped to 3600
                    // seconds.
                    updateJobState(updateCounter)
                    Logger.d("NewYu signout retry delay of %d seconds", retryDelay)
                    // The current delay in seconds is passed along with the error under the same
                    // tag used for scheduling.
                    WorkScheduler.reportFailure(
                        applicationContext,
                        SignOutUploadJob::class.java,
                        "signout_upload_tag",
                        "signout.delete() failure",
                        error,
                        retryDelay.toLong()
                    )
                }
            }
            else {
                Logger.d("No network, retry")
                // Without network, the delay is cleared and the job still returns success with no
                // failure reported.
                updateJobState(CheckType.RESET)
            }
        }
        // Every path that reaches here, including a caught failure, clears jobInProgress and
        // returns success.
        updateJobState(jobDone)
        return@coroutineScope Result.success()
    }

    companion object {
        /**
         * Changed only inside updateJobState, which is synchronized, so a worker and
         * scheduleUpload cannot interleave their updates.
         */
        private var jobInProgress = false
        /**
         * 0 means no failure since the last reset; otherwise it lies between 60 and 3600.
         */
        private var retryDelay = 0 //in seconds

        /**
         * A user sign-out always reschedules. Otherwise scheduling happens only when JOB_SCHEDULED
         * returns false. Example: jobInProgress false and retryDelay 120 gives true, so nothing is
         * scheduled.
         */
        fun scheduleUpload(context: Context, userSignOut: Boolean) {
            val clearCounter = CheckType.RESET
            if (userSignOut || !updateJobState(CheckType.JOB_SCHEDULED)) {
                Logger.d("NewYu Scheduling signout upload job")

                updateJobState(clearCounter)
                // The tag is cancelled before the same tag is scheduled.
                WorkScheduler.cancelByTag(context, "signout_upload_tag")
                WorkScheduler.schedule(context, SignOutUploadJob::class.java, "signout_upload_tag", null, null)
            }
            else {
                Logger.d("Skipping signout upload scheduling because job already running")
            }
        }

        @Synchronized
        fun updateJobState(checkType: CheckType): Boolean {
            when (checkType) {
                CheckType.RESET -> {
                    jobInProgress = true
                    retryDelay = 0
                    Logger.d("Clear retry count %d", retryDelay)
                }
                CheckType.UPDATE -> {
                    if (retryDelay == 0) retryDelay = 60
                    else {
                        retryDelay *= 2
                        if (retryDelay > 3600) {
                            retryDelay = 3600
                        }
                    }
                    Logger.d("NewYu signout update retry count %d", retryDelay)
                }
                CheckType.JOB_SCHEDULED -> {
                    if (jobInProgress) {
                        Logger.w("Job already in progress")
                        return true
                    }
                    jobInProgress = true
                    if (retryDelay == 0) return false
                    // if retryDelay is set we should re-upload the signout event.
                }
                CheckType.JOB_DONE -> {
                    Logger.d("Job upload done")
                    jobInProgress = false
                }
            }
            return true
        }
    }
}
