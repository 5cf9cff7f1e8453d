package com.torvodor.app.jobs

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.torvodor.app.core.App
import com.torvodor.app.network.NetworkService
import javax.inject.Inject
import kotlinx.coroutines.coroutineScope
import unnamed.ConsentPrefs
import unnamed.DependencyHolder
import unnamed.Logger
import unnamed.isNotNull
import javax.inject.Provider

class AccountProfileUpdateJob(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {

    @JvmField
    @Inject
    var networkServiceProvider: Provider<NetworkService>? = null

    @JvmField
    @Inject
    var networkReachable: Provider<Boolean>? = null

    @JvmField
    @Inject
    var accountIdStore: DependencyHolder<@JvmSuppressWildcards String>? = null

    override suspend fun doWork() = coroutineScope {
        Logger.debug("Starting Account Profile Update Job...")

        // Fields stay null until injection here, so it must run before any provider is read.
        App.appComponent.inject(this@AccountProfileUpdateJob)
        // An unreachable network only logs; the token check and fetch below still run and fail
        // into a retry.
        val isNetworkReachable = networkReachable?.get() ?: false

        // If the network is not reachable, just write a message
        if (!isNetworkReachable) Logger.debug("Network not found, retrying...")

        // Only proceed if the user token is present (App.userToken only marks a corrupted one)...
        if (ConsentPrefs.getUserToken(applicationContext).isNotNull())
        {
            // Now check to see if we have the network service yet.
            return@coroutineScope networkServiceProvider?.get()?.let {
                try {
                    // A response of another type throws here and goes to the catch, so it is
                    // retried rather than failed.
                    val networkResult = it.getUserProfile().blockingFirst()

                    networkResult.accountId.also { id -> accountIdStore?.set(id) }
                    Logger.debug("Success! Account information updated...")
                    Result.success()
                }
                // An error occurred, retry the job at a later time
                catch (t: Throwable) { Logger.exception(t); Result.retry() }
            }
            ?: run { Logger.debug("Retrying... Cannot get network service instance..."); Result.retry() }
        }

        // No user token, we can successfully return now.
        Logger.debug("No user token set, returning successful...")

        // Reached only when no user token is set; every token path returns from the block above.
        Result.success()
    }

    companion object
}
