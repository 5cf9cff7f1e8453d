/*
 * Builds the positive-button handler for a forgot-password dialog. It reads and stores the trimmed
 * email, checks it with isValidInput, then checks reachability before launching a reset request on
 * the given coroutine scope. While the request runs a progress dialog is shown, and a true result,
 * a false result and a thrown error each end in a different dialog. On unreachable network,
 * success and failure, the view's cancel button is clicked through callOnClick and its result is
 * logged.
 */
package com.torvodor.app.types

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.jaldalin.app.us.R
import com.torvodor.app.network.NetworkService
import com.torvodor.app.ui.common.NetworkErrorHandler
import com.torvodor.app.util.CoroutineUtils.Runners.performNetworkRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Provider
import unnamed.DependencyHolder
import unnamed.Logger

fun ForgotPasswordRunLambda2(
        thisRun: View,
        activity: Activity,
        emailPreference: DependencyHolder<String?>?,
        isNetworkReachable: Provider<Boolean>?,
        coroutineScope: CoroutineScope?,
        networkService: NetworkService?,
        isValidInput: (String?) -> Boolean): (DialogInterface, Int) -> Unit = { _: DialogInterface, _: Int ->
    val email = thisRun.findViewById<EditText>(R.id.ll_alertDialog_email)?.text?.toString()?.trim()
    emailPreference?.set(email)
    when {
        // Invalid input ends the handler with no further action; showing any error is left to
        // isValidInput.
        !isValidInput(email) -> {}
        // Only an explicit false stops here; a null provider lets the request go ahead.
        isNetworkReachable?.get() == false -> {
            Logger.root.info("cancel listener called? ${thisRun.findViewById<Button>(R.id.ll_alertDialog_cancel)?.callOnClick()}; network unreachable")
            PassingObjects.Dialog.okRes(activity, 0, R.string.networkNotConnectedSetup, 0) { dialogInterface, _ -> dialogInterface.dismiss() }.show()
        }
        else -> {
            // The progress dialog is kept so that each outcome below can dismiss it.
            val dialog = PassingObjects.Dialog.progress(activity, false, messageInt = R.string.sendingResetRequest).show()
            // With a null scope no request is launched and the progress dialog stays on screen.
            coroutineScope?.launch {
                // The request blocks on the first emission of the reset stream, which gives false
                // if the stream completes empty; a null service also gives false.
                performNetworkRequest(
                        activity = activity,
                        requestName = "Password reset request",
                        request = { networkService?.requestPasswordReset(email)?.blockingFirst(false) ?: false },
                        onSuccess = { success ->
                            if (success == true) {
                                // The success dialog is built and shown on the main dispatcher.
                                withContext(Dispatchers.Main) {
                                    Logger.root.info("cancel listener called? ${thisRun.findViewById<Button>(R.id.ll_alertDialog_cancel)?.callOnClick()}; succeeded")
                                    PassingObjects.Dialog.okRes(activity, 0, R.string.passwordResetSent, 0) { dialogOk, _ ->
                                        dialogOk.dismiss()
                                        // On success the progress dialog is dismissed only when
                                        // the user taps OK.
                                        dialog?.dismiss()
                                    }.show()
                                }
                            } else {
                                // A false result closes the progress dialog and shows the default
                                // network error with no exception.
                                withContext(Dispatchers.Main) {
                                    dialog?.dismiss()
                                    NetworkErrorHandler.showDefaultNetworkError(activity, null)
                                }
                            }
                        },
                        onFailure = { e ->
                            if (e != null) {
                                // A failure logs, closes the progress dialog and shows the default
                                // network error for the exception.
                                Logger.root.info("cancel listener called? ${thisRun.findViewById<Button>(R.id.ll_alertDialog_cancel)?.callOnClick()}; failed")
                                dialog?.dismiss()
                                NetworkErrorHandler.showDefaultNetworkError(activity, e)
                            }
                        }
                )
            }
        }
    }
}
