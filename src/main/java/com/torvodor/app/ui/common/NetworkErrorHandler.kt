/*
 * Turns a network failure into a dialog chosen by its AppError reason and drops a repeat of the
 * same reason within one second. The title, message and icon come from NetworkErrorResources. Some
 * reasons add a sign-in action, one uses the caller's default message, and NEWYU_CHANGE_USER shows
 * no dialog but instead rebuilds the dependency graph, wipes pen data and restarts the app.
 * Reasons with a positive code are logged as error events, and any dialog is shown last.
 */
package com.torvodor.app.ui.common

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.jaldalin.app.us.R
import com.torvodor.app.core.App
import com.torvodor.app.core.AppError
import com.torvodor.app.services.EventLogService
import com.torvodor.app.types.PassingObjects
import com.torvodor.app.ui.account.AccountLoginActivity
import com.torvodor.app.util.CoroutineUtils
import java.util.Calendar
import unnamed.AppComponent2
import unnamed.AppModule
import unnamed.AppModuleBase
import unnamed.DataModule
import unnamed.DialogCallbacks
import unnamed.LocaleUtils
import unnamed.NetworkModule
import unnamed.ProvidesModule
import unnamed.SettingsModule
import unnamed.NetworkErrorResources
import unnamed.SdkModule
import unnamed.ServiceModule
import unnamed.ToolsModule
import timber.log.Timber

object NetworkErrorHandler {
    /**
     * Errors we should be careful not to show too often, so we keep track
     * of last shown error time and don't show duplicates if < 1 sec.
     */
    var lastReason: AppError.Reason? = null
    /**
     * This is shared across calls. It refers to the same Calendar that is moved one second ahead,
     * so it holds the moment until which a repeat is ignored.
     */
    var lastErrorTime: Calendar? = null


    /**
     * Shortcut that passes the generic default network message and onClickDone to
     * handleNetworkError.
     */
    @JvmStatic
    fun showDefaultNetworkError(
        activity: Activity?, networkError: Throwable?,
        onClickDone: ((DialogInterface, Int) -> Unit)? = null,
        tag: Int = 0
    ) {
        handleNetworkError(activity, networkError, R.string.defaultNetworkErrorMessage, onClickDone)
    }

    @JvmStatic
    fun handleNetworkError(
        activity: Activity?,
        networkError: Throwable?,
        @StringRes defaultMessageRes: Int,
        onClickDialogOk: ((DialogInterface, Int) -> Unit)?
    ) {
        Timber.e(networkError, "Network Error")

        val reason = AppError.fromThrowable(networkError)

        // Don't show duplicate dialogs for the same error.
        val now = (Calendar.getInstance())
        // A call is suppressed only when the reason is the same object as last time and the stored
        // cut-off is still later than now. For example, an error at 00.200 s sets the cut-off to
        // 01.200 s, so the same reason at 00.900 s is dropped, while one at 01.300 s, or any
        // different reason, is shown.
        if (lastReason != null && lastReason === reason && (lastErrorTime != null && lastErrorTime!!.after(
                now
            ))
        ) {
            Timber.d("Don't display duplicate dialog for error $reason")
            return
        } else {
            lastReason = reason
            lastErrorTime = now
            // now is the same object just stored in lastErrorTime, so this add moves the stored
            // cut-off one second past the error time.
            now.add(Calendar.SECOND, 1)
        }


        @StringRes val titleRes = NetworkErrorResources.getTitleRes(reason)

        @StringRes val messageRes = NetworkErrorResources.getMessageRes(reason)

        @DrawableRes val drawableRes = NetworkErrorResources.getTitleBarIconRes(reason)

        val title = LocaleUtils.resolveString(activity, titleRes)
        val message = LocaleUtils.resolveString(activity, messageRes)

        var po: PassingObjects.Dialog.Generic? = null
        when (reason) {
            // account already registered: offer to sign in
            AppError.Reason.NS_DUPLICATE_USER -> {
                // The positive button opens the login screen with an already-registered message,
                // while OK runs the empty callback. With a null activity the intent is built but
                // nothing is started.
                val handler: (DialogInterface, Int) -> Unit = { unusedDialog: DialogInterface, unusedWhich: Int ->
                    val intent: Intent

                    intent = AccountLoginActivity.createIntent(
                        activity,
                        R.string.accountAlreadyRegisteredErrorMessage
                    )

                    Timber.d("StartingActivity: %s", intent)
                    activity?.startActivityForResult(intent, 0)
                }

                val titlesAndMessages =
                    LocaleUtils.resolveStringPair(activity, titleRes, messageRes)
                val onClickCancel: (DialogInterface, Int) -> Unit =
                    DialogCallbacks.emptyCallback
                po = PassingObjects.Dialog.confirm(
                    activity,
                    titlesAndMessages.first,
                    titlesAndMessages.second,
                    R.string.alreadyRegisteredSignInButtonText,
                    R.string.ok,
                    drawableRes,
                    handler,
                    onClickCancel
                )
            }

            // plain error with an OK button
            AppError.Reason.NS_DUPLICATE_PROFESSIONAL_ACCOUNT -> {
                po = PassingObjects.Dialog.confirm(
                    activity,
                    title,
                    message,
                    R.string.ok,
                    0,
                    drawableRes,
                    DialogCallbacks.emptyCallback,
                    null
                )
            }

            // shows the caller's default message
            AppError.Reason.SYS_COMMUNICATION -> {
                // This keeps the reason's title and icon but shows the caller's defaultMessageRes
                // instead of the reason's own message.
                po = PassingObjects.Dialog.okRes(
                    activity,
                    titleRes,
                    defaultMessageRes,
                    drawableRes,
                    onClickDialogOk
                )
            }

            // authentication failed: ask to sign in again
            AppError.Reason.NS_INVALID_TOKEN, AppError.Reason.NS_INVALID_PASSWORD -> {
                // The caller's onClickDialogOk runs first, then the login screen opens asking for
                // the password again. This dialog has no negative button.
                val clickListener: (DialogInterface, Int) -> Unit = { dialog: DialogInterface, which: Int ->
                    onClickDialogOk?.invoke(dialog, which)
                    val intent: Intent

                    intent = AccountLoginActivity.createIntent(
                        activity,
                        R.string.reenterPassword
                    )

                    Timber.d("StartingActivity: %s", intent)
                    activity?.startActivity(intent)
                }
                po = PassingObjects.Dialog.confirm(
                    activity,
                    title,
                    message,
                    R.string.authenticationFailureLoginButton,
                    0,
                    drawableRes,
                    clickListener,
                    null
                )
                Timber.e("XXX Done showing error/signin")
            }

            // wipe pen data and restart the app
            AppError.Reason.NEWYU_CHANGE_USER -> {
                // No dialog is built in this branch, so po stays null. When the context yields no
                // App, nothing happens apart from the error event below.
                val app = App.fromContext(activity)
                if (app != null) {
                    // The steps run in order: stop the current lifecycle callbacks, replace the
                    // app-wide component, start the pen wipe in a new coroutine scope,
                    // reinitialize, then launch the intent from intentStream.
                    app.unregisterActivityLifecycleCallbacks(app.lifecycleCallbacks)

                    // reinitialize Dagger
                    App.appComponent = AppComponent2(
                        DataModule(),
                        AppModuleBase(app),
                        SdkModule(),
                        AppModule(),
                        ServiceModule(),
                        SettingsModule(),
                        ToolsModule(),
                        NetworkModule(),
                        ProvidesModule(),
                        null
                    )
                    val penRepository = App.penRepository


                    penRepository.wipe(
                        CoroutineUtils.createScope("PASWipe"),
                        app
                    )

                    app.initialize(false)

                    val intent = app.intentStream.get()
                    // The launch comes from the Application context, which needs
                    // FLAG_ACTIVITY_NEW_TASK. FLAG_ACTIVITY_CLEAR_TASK drops the existing
                    // activities so the app restarts from this one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)

                    Timber.d("StartingActvity: %s", intent)
                    app.startActivity(intent)
                }
            }

            else -> {
                // Any other reason gets its own title, message and icon, with onClickDialogOk as
                // the button callback.
                po = PassingObjects.Dialog.okRes(
                    activity,
                    titleRes,
                    messageRes,
                    drawableRes,
                    onClickDialogOk
                )
            }
        }
        // Reasons with a code of 0 or below are not logged. Logging happens before the dialog is
        // shown and also in the restart branch.
        if (reason.code > 0) {
            EventLogService.logErrorEvent(
                activity,
                reason.code
            )
        }
        if (po != null) {
            po!!.show()
        }
    }


}
