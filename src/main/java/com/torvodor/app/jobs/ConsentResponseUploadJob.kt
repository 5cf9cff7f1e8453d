/*
 * Uploads one stored consent answer per run as a background coroutine worker and keeps retry state
 * for each consent kind in shared companion arrays. scheduleUpload either stores the user's answer
 * as "accept" or "reject" or checks that one is pending. It then resets that kind's retry state,
 * asks for a full data upload and queues this worker with the kind's index as its "data" input.
 * doWork reads that index, picks the stored answer and a ConsentType, and sends them. On success
 * it writes "no" back so later runs find nothing pending; on failure it grows the kind's delay
 * through updateJobState and reschedules itself under the same tag.
 */
package com.torvodor.app.jobs

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.torvodor.app.core.App
import com.torvodor.app.database.AppDatabaseImpl
import com.torvodor.app.network.NetworkService
import com.torvodor.app.types.ConsentStatus
import com.torvodor.app.types.ConsentType
import kotlinx.coroutines.coroutineScope
import unnamed.AppComponent2
import unnamed.ConsentPrefs
import unnamed.ConsentPreferences
import unnamed.ConsentUpdate
import unnamed.WorkScheduler
import unnamed.Logger
import javax.inject.Provider

/**
 * Consent Response Upload Job
 * Manages the upload of *consent responses* to the NewYu server
 */
class ConsentResponseUploadJob(context: Context, workerParams: WorkerParameters) : CoroutineWorker(
    context, workerParams) {

    /**
     * Ordinals 0, 1 and 2 index the companion arrays and the worker's "data" input, so the order
     * of the constants must match those arrays.
     */
    enum class ConsentJobType {
        HIPAA,
        RWE,
        PEN,
    }

    /**
     * Both providers are null until doWork fills them from the app component.
     */
    var networkServiceProvider: Provider<NetworkService>? = null
    var uploadEnabledProvider: Provider<Boolean>? = null

    override suspend fun doWork() = coroutineScope {
        Logger.channel.debug("NewYu consent upload starting method doWork()")
        val component = App.appComponent as AppComponent2

        networkServiceProvider = component.networkServiceProvider
        uploadEnabledProvider = component.hasCgmProvider

        // Only the first element of the input array is read; a missing array gives -1, and the run
        // fails without being rescheduled.
        val currentJob = inputData.getIntArray("data")?.get(0) ?: -1

        if (currentJob == -1) {
            Logger.channel.warn("Missing arguments to upload job")

            return@coroutineScope Result.failure()
        }

        // When the provider is unset or gives false, nothing is sent, but the run still ends as
        // success.
        val hasCgm = uploadEnabledProvider?.get() ?: false
        // HIPAA is the default and stays in place for index 0 and for unknown indexes, which get
        // an empty value and so skip the upload.
        var consentType = ConsentType.HIPAA

        val consentValue = when(currentJob) {
            0 -> ConsentPrefs.getHipaaConsent(applicationContext)

            1 -> {
                consentType = ConsentType.REAL_WORLD_EVIDENCE
                ConsentPrefs.getRweConsent(applicationContext)
            }

            2 -> {
                consentType = ConsentType.NOVO_PRODUCT_SHARING
                ConsentPrefs.getPenConsent(applicationContext)
            }

            else -> ""
        }

        // A stored "no" means the answer was already sent and an empty value means none was set;
        // any other value counts as pending.
        if (consentValue != "no" && !consentValue.isEmpty()) {
            // Any pending value other than "accept", such as "reject", is sent as declined.
            val consentStatus = if(consentValue == "accept") ConsentStatus.ACCEPTED else ConsentStatus.DECLINED
            Logger.channel.info("Consent type: $consentType, status: $consentStatus")

             if(consentStatus != ConsentStatus.EMPTY && hasCgm){
                val consentUploadRequest = ConsentUpdate(consentStatus == ConsentStatus.ACCEPTED,
                    consentType)

                try {
                    // If the provider is unset or the call yields null, the run ends as success
                    // without sending or rescheduling.
                    val upload = networkServiceProvider?.get()?.updateConsent(consentUploadRequest)
                    if (upload != null) {
                        // Waits for the first response; an error thrown here goes to the catch
                        // below before the stored answer is reset.
                        upload.blockingFirst()

                        Logger.channel.info("Successful upload of consent to NewYu: %s %s", consentType.toString(), consentStatus.name)
                        // RESET zeroes the retry delay after a success, and JOB_DONE then clears
                        // the in-progress flag.
                        updateJobState(CheckType.RESET, currentJob)
                        updateJobState(CheckType.JOB_DONE, currentJob)

                        // reset the preference key back to 'no'
                        when(currentJob) {
                            0 -> ConsentPreferences.setHipaaConsent(applicationContext, "no")
                            1 -> ConsentPreferences.setRweConsent(applicationContext, "no")
                            2 -> ConsentPreferences.setPenConsent(applicationContext, "no")
                        }
                    }
                }
                catch (err: Throwable) {
                    // Grows this kind's delay before it is logged and passed on: 0 becomes 60,
                    // then 120, 240 and so on, up to 3600 seconds.
                    updateJobState(CheckType.UPDATE, currentJob)
                    Logger.channel.info("Consent retry delay of %d seconds (%d)",
                        retryDelays[currentJob],
                        currentJob)

                    // Reschedules under the same tag with the same index as input, so the next run
                    // retries the same kind.
                    WorkScheduler.scheduleDelayed(applicationContext, ConsentResponseUploadJob::class.java, uploadTags[currentJob], "ConsentResponseUploadJob.delete() failure",
                        err, (retryDelays[currentJob]).toLong(), intArrayOf(currentJob))
                }

            }
        }
        else  {
            Logger.channel.info("No upload pending for %s", currentJob)

        }

        // Reached on every path that returns success, including after a failed upload has been
        // rescheduled, so the in-progress flag is cleared whatever the outcome.
        updateJobState(CheckType.JOB_DONE, currentJob)
        return@coroutineScope Result.success()
    }

    companion object {

        /**
         * Seconds to wait before the next retry, one slot per ConsentJobType ordinal; 0 means no
         * retry is pending.
         */
        @JvmField
        var retryDelays = intArrayOf(0,0,0)
        /**
         * One flag per kind, set by RESET and JOB_SCHEDULED and cleared by JOB_DONE.
         */
        @JvmField
        var uploadInProgress = booleanArrayOf(false,false,false)
        /**
         * Work tags per kind; scheduleUpload cancels earlier work under the tag before it queues a
         * new job.
         */
        @JvmField
        var uploadTags = arrayOf("hipaa_upload_tag", "rwe_upload_tag", "pen_upload_tag")

        /**
         * With onlyIfPending, isConsented is ignored, the stored answer is kept and the method
         * returns early when nothing is pending; otherwise isConsented overwrites the stored
         * answer.
         */
        fun scheduleUpload(context: Context?, jobIndex: ConsentJobType, isConsented: Boolean, onlyIfPending: Boolean = false) {
            Logger.channel.info("NewYu Scheduling consent upload job: $jobIndex")

            if(onlyIfPending) {
                val consentValue = when (jobIndex) {
                    ConsentJobType.HIPAA -> ConsentPrefs.getHipaaConsent(context)
                    ConsentJobType.RWE -> ConsentPrefs.getRweConsent(context)
                    ConsentJobType.PEN -> ConsentPrefs.getPenConsent(context)
                }

                if(consentValue == "no" || consentValue.isEmpty()) {
                    Logger.channel.info("No upload pending for %s", jobIndex)
                    return
                }
            }
            else {
                val consentValue = if(isConsented) "accept" else "reject"
                when (jobIndex) {
                    ConsentJobType.HIPAA -> ConsentPreferences.setHipaaConsent(context, consentValue)
                    ConsentJobType.RWE -> ConsentPreferences.setRweConsent(context, consentValue)
                    ConsentJobType.PEN -> ConsentPreferences.setPenConsent(context, consentValue)
                }
            }

            // Clears any retry delay left from earlier failures before the new job is queued.
            updateJobState(CheckType.RESET, jobIndex.ordinal)

            val ints = intArrayOf(jobIndex.ordinal)

            // Force a full data upload as well.
            if(context != null) {
                (App.fromContext(context)?.database as? AppDatabaseImpl)?.setForceUpload(true)
                // Skipped when context is null, while the consent job below is still scheduled.
                DataUploadJob.schedule(context)
            }

            WorkScheduler.cancel(context, uploadTags[jobIndex.ordinal])
            WorkScheduler.schedule(context, ConsentResponseUploadJob::class.java, uploadTags[jobIndex.ordinal], null,
                null, ints)
        }

        /**
         * Updates the internal state of the job based on the requested action. This is a thread safe method.
         * @param type The action for the job
         */
        @Synchronized
        fun updateJobState(type: CheckType, jobIndex: Int): Boolean {
            // Every type returns true except JOB_SCHEDULED, which returns false only when no job
            // is in progress and no retry is pending, and in that case marks the kind as in
            // progress.
            return when(type) {
                // reset to clear any old retries
                CheckType.RESET -> {
                    uploadInProgress[jobIndex] = true
                    retryDelays[jobIndex] = 0
                    Logger.channel.debug("Clear retry count %d", retryDelays[jobIndex])
                    true
                }
                // Increase the retry delay exponentially
                CheckType.UPDATE -> {
                    // Doubling from 60 gives 60, 120, 240 and so on up to 1920; the next step,
                    // 3840, is clamped to 3600 and stays there.
                    if(retryDelays[jobIndex] == 0)
                        retryDelays[jobIndex] = 60
                    else
                        retryDelays[jobIndex] *= 2

                    if(retryDelays[jobIndex] > 60 * 60)
                        retryDelays[jobIndex] = 60 * 60

                    Logger.channel.info("NewYu Update hipaa retry count %d", retryDelays[jobIndex])
                    true
                }
                CheckType.JOB_SCHEDULED -> {
                    if (uploadInProgress[jobIndex]) {
                        Logger.channel.warn("Job already in progress")
                        return true
                    }

                    if(retryDelays[jobIndex] != 0)
                        return true

                    uploadInProgress[jobIndex] = true
                    false
                }
                CheckType.JOB_DONE -> {
                    Logger.channel.info("Job upload done (%d)", jobIndex)
                    uploadInProgress[jobIndex] = false
                    true
                }
            }
        }
    }
}
