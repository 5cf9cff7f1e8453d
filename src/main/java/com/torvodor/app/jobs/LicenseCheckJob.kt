/*
 * Runs a license validation in a background coroutine worker and reschedules itself after 60
 * seconds when the check fails for any reason other than an invalid license. doWork builds a
 * validator from the app module, a LicenseSource and the configured public key, and wraps
 * LicenseCheckAction in a Completable that adds LicenseErrorConsumer as a hook. It subscribes with
 * callbacks that write the outcome into a shared holder. The companion keeps one retry delay and
 * one in-progress flag behind the synchronized updateJobState, which scheduleLicenseCheck consults
 * before queuing work under a single tag.
 */
package com.torvodor.app.jobs

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.torvodor.app.core.App
import com.torvodor.app.core.AppError
import com.torvodor.app.core.ConfigTag
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver
import io.reactivex.rxjava3.internal.operators.completable.CompletableCreate
import io.reactivex.rxjava3.internal.operators.completable.CompletablePeek
import kotlinx.coroutines.coroutineScope
import unnamed.AppComponent2
import unnamed.DependencyHolder
import unnamed.LicenseCheckAction
import unnamed.LicenseErrorConsumer
import unnamed.LicenseSource
import unnamed.LicenseValidator
import unnamed.Logger
import unnamed.WorkScheduler

/**
 * License Checking Job
 * Performs a check to verify that the app license is valid.
 */
class LicenseCheckJob(context: Context, workerParams: WorkerParameters) : CoroutineWorker(
    context, workerParams) {
    /**
     * Taken from component.notificationsEnabledProvider in doWork; set to true on a
     * SYS_INVALID_LICENSE error and to false when the check completes.
     */
    var licenseResult: DependencyHolder<Boolean>? = null
    var checkDisposable: Completable? = null

    override suspend fun doWork() = coroutineScope {
        val component = App.appComponent as AppComponent2

        val appModule = component.appModule

        val licenseValidator = LicenseValidator(appModule.appContext, LicenseSource(),
            App.configManager.get(ConfigTag.BASE64_PUBLIC_KEY))

        // Apart from LicenseErrorConsumer, every hook passed here is an empty consumer or action.
        checkDisposable = CompletablePeek(
            CompletableCreate(LicenseCheckAction(appModule, licenseValidator)),
            Functions.emptyConsumer(), Functions.emptyConsumer(), Functions.EMPTY_ACTION,
            LicenseErrorConsumer(licenseValidator), Functions.EMPTY_ACTION, Functions.EMPTY_ACTION)

        licenseResult = component.notificationsEnabledProvider.get()

        Logger.channel.info("performing license check")
        // Only an invalid-license error is stored as a result; any other error sets the fixed
        // delay and queues a retry.
        checkDisposable?.subscribe(CallbackCompletableObserver(
            Consumer<Throwable> { err ->
                if(AppError.reasonOf(err) == AppError.Reason.SYS_INVALID_LICENSE) {
                    licenseResult?.set(true)
                }
                else {
                    updateJobState(CheckType.UPDATE)
                    Logger.channel.info("LicenseCheck retry delay of $retryDelay seconds")
                    WorkScheduler.scheduleDelayed(applicationContext, LicenseCheckJob::class.java, "license_check_tag", "LicenseCheck failure", err, retryDelay.toLong())
                }
            },
            Action { licenseResult?.set(false) }))

        // Clears the in-progress flag but leaves retryDelay as it is.
        updateJobState(CheckType.JOB_DONE)

        return@coroutineScope Result.success()
    }


    companion object {

        /**
         * Seconds before a retry: 0 when none is pending, 60 after a failed check.
         */
        @JvmField
        var retryDelay = 0
        @JvmField
        var checkInProgress = false

        /**
         * Schedules the license check job.
         */
        fun scheduleLicenseCheck(context: Context, reset: Boolean = false) {
            // Work is queued only when updateJobState returns false. With reset false, that
            // happens only when no check is in progress and retryDelay is 0; for example, after a
            // failure leaves retryDelay at 60, the call is skipped. With reset true, RESET returns
            // true, so the call only clears state.
            if(!updateJobState(if(reset) CheckType.RESET else CheckType.JOB_SCHEDULED)) {
                Logger.channel.info("LicenseCheck scheduling job")

                // clear any old retries
                updateJobState(CheckType.RESET)

                WorkScheduler.cancel(context, "license_check_tag")
                WorkScheduler.schedule(context, LicenseCheckJob::class.java, "license_check_tag", "LicenseCheck failure",
                    null)
            }
            else {
                Logger.channel.info("Skipping license check scheduling because job already running")
            }
        }

        /**
         * Updates the internal state of the job based on the requested action. This is a thread safe method.
         * @param type The action for the job
         */
        @Synchronized
        fun updateJobState(type: CheckType): Boolean {
            // Every branch returns true except JOB_SCHEDULED when no check was in progress and
            // retryDelay is 0.
            return when(type) {
                // reset to clear any old retries
                CheckType.RESET -> {
                    checkInProgress = true
                    retryDelay = 0
                    Logger.channel.info("Clear retry count $retryDelay")
                    true
                }
                // Set a fixed retry delay
                CheckType.UPDATE -> {
                    // Every failure uses the same 60 seconds, however many times the check has
                    // failed.
                    retryDelay = 60

                    Logger.channel.info("LicenseCheck retry count $retryDelay")
                    true
                }
                CheckType.JOB_SCHEDULED -> {
                    if (checkInProgress) {
                        Logger.channel.warn("Job already in progress")
                        return true
                    }
                    checkInProgress = true
                    retryDelay != 0
                }
                CheckType.JOB_DONE -> {
                    Logger.channel.info("Job upload done")
                    checkInProgress = false
                    true
                }
            }
        }
    }
}
