package com.torvodor.app.util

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
}
