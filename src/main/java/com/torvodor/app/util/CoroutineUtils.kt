package com.torvodor.app.util

import android.app.Activity
import android.app.Dialog
import com.torvodor.app.ui.common.NetworkErrorHandler
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ColorUtils

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import unnamed.Logger

/**
 * Named coroutine scopes for the app's screens and services, and their cancellation.
 */
object CoroutineUtils {

    /** A scope on the main thread, named for the logs. */
    @JvmStatic
    fun create(name: String): CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Main + CoroutineName(name))

    @JvmStatic
    fun createMainScope(name: String): CoroutineScope = create(name)

    @JvmStatic
    fun createLogger(name: String): CoroutineScope = create(name)

    /** A scope for blocking work (IO dispatcher). */
    @JvmStatic
    fun createScope(name: String): CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineName(name))

    @JvmStatic
    fun createIoScope(name: String): CoroutineScope = createScope(name)

    /** Cancels the scope (a null scope is ignored) and logs why. */
    @JvmStatic
    fun cancelScope(scope: CoroutineScope?, reason: String) {
        if (scope != null) {
            Logger.tree.debug("Cancelling scope: %s", reason)
            scope.cancel(reason)
        }
    }

    @JvmStatic
    fun cancel(scope: CoroutineScope?, reason: String) = cancelScope(scope, reason)

    @JvmStatic
    fun close(scope: CoroutineScope?, reason: String) = cancelScope(scope, reason)

    @JvmStatic
    fun logDestroy(scope: CoroutineScope?, reason: String) = cancelScope(scope, reason)

    /** Background work of the screens, with their progress dialogs and error handling. */
    object Runners {
        /**
         * Runs request off the main thread while the progress dialog is up, then closes the
         * dialog. Without a result the failure goes to onFailure, or to the default network error
         * dialog; with one, the result goes to onSuccess.
         */
        suspend fun <T> performNetworkRequest(
            activity: Activity,
            progressDialog: Dialog? = null,
            requestName: String = "",
            request: suspend () -> T?,
            onFailure: ((Throwable?) -> Unit)? = null,
            onSuccess: suspend (T?) -> Unit = {}
        ) {
            val log = Logger.tag("performNetworkRequest")
            log.debug("About to perform a network request: %s (%s)", requestName, activity.localClassName)
            var throwable: Throwable? = null
            val result: T? = try {
                withContext(Dispatchers.IO) { request() }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                throwable = e
                null
            }
            progressDialog?.let { ColorUtils.dismissDialog(it, "CoroutineUtils.performNetworkRequest()") }
            if (result == null) {
                log.debug("Request was not successful: %s", throwable)
                if (onFailure != null) onFailure(throwable) else NetworkErrorHandler.showDefaultNetworkError(activity, throwable)
            } else {
                log.debug("Request was successful")
                onSuccess(result)
            }
        }

        /**
         * Runs work in the background while the dialog is up; its result goes to onSuccess, a
         * failure to onError, both on the main thread, after the dialog is closed.
         */
        @JvmStatic
        fun runWithProgress(
            scope: CoroutineScope,
            activity: Activity?,
            name: String,
            progressDialog: Dialog?,
            work: Function0<Any?>,
            onSuccess: Function1<Any?, Any?>,
            onError: Function1<Throwable, Any?>
        ): Job = scope.launch(Dispatchers.Main) {
            Logger.tag("runWithProgress").debug("Starting %s for %s", name, activity?.localClassName)
            try {
                val result = withContext(Dispatchers.IO) { work.invoke() }
                progressDialog?.let { ColorUtils.dismissDialog(it, name) }
                onSuccess.invoke(result)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                progressDialog?.let { ColorUtils.dismissDialog(it, name) }
                onError.invoke(e)
            }
        }

        @JvmStatic
        fun launch(
            scope: CoroutineScope,
            activity: Activity?,
            name: String,
            progressDialog: Dialog?,
            work: Function0<Any?>,
            onError: Function1<Throwable, Any?>,
            onSuccess: Function1<Any?, Any?>
        ): Job = runWithProgress(scope, activity, name, progressDialog, work, onSuccess, onError)

        /** Starts the jobs in the scope's lifetime. */
        @JvmStatic
        fun runJobsAsync(scope: CoroutineScope, jobs: List<Job>) {
            scope.launch {
                try {
                    jobs.forEach { it.start() }
                    jobs.joinAll()
                } finally {
                    jobs.forEach { it.cancel() }
                }
            }
        }
    }

    /** Work made to be started later. */
    object Jobs {
        /** Work on the main thread, started when runJobsAsync starts it. */
        @JvmStatic
        fun createJobUI(block: suspend CoroutineScope.() -> Unit): Job =
            CoroutineScope(Dispatchers.Main).launch(start = CoroutineStart.LAZY, block = block)
    }
}
