/*
 * Lets a signed-in user change their password by re-entering the current one and supplying a new
 * one with a confirmation. When created, it shows its layout and fetches the user profile in the
 * background, routing a missing result to handleError. Views are looked up only in onPostCreate,
 * so the nullable view fields stay null before then. On submit, a single coroutine logs in again
 * on the IO dispatcher with the injected email and the current password, and calls changePassword
 * only if that login succeeds. A true result closes the screen, and anything else shows the
 * default network error dialog.
 */
package com.torvodor.app.ui.account

import android.app.AlertDialog
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.jaldalin.app.us.R
import com.torvodor.app.network.NetworkService
import com.torvodor.app.ui.common.NetworkErrorHandler
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ActivityComponent
import unnamed.ColorUtils
import unnamed.DependencyHolder
import unnamed.Logger
import unnamed.hide
import javax.inject.Provider

class AccountChangePasswordActivity : AccountActivity() {

    override var logTag = "AccountChangePasswordActivity"

    private var currentPasswordInput: EditText? = null
    private var passwordInput: EditText? = null
    private var confirmInput: EditText? = null
    private var submitButton: Button? = null
    private var loadingDialog: AlertDialog? = null
    private var progressDialog: AlertDialog? = null

    /**
     * Supplies the email used for re-authentication on submit.
     */
    @Inject lateinit var messageEvent: DependencyHolder<String>
    @Inject lateinit var booleanEvent: Provider<Boolean>
    /**
     * Stays null unless injection sets it, and every call on it is null-safe, so a missing service
     * yields a null or false result rather than a crash.
     */
    @set:Inject var networkService: NetworkService? = null

    override fun injectDependencies(component: ActivityComponent?) {
        component?.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        showContent(R.string.changePasswordTopText, R.layout.account_change_password_activity)
        checkForStatus20()
    }

    override fun onDestroy() {
        // Both dialogs are dismissed before the activity is torn down, so neither outlives the
        // activity's window.
        loadingDialog?.let { ColorUtils.dismissDialog(it, logTag) }
        progressDialog?.let { ColorUtils.dismissDialog(it, logTag) }

        onActivityDestroyed(logTag)
        super.onDestroy()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        currentPasswordInput = findViewById(R.id.currentPassword)
        passwordInput = findViewById(R.id.password)
        confirmInput = findViewById(R.id.confirm)
        submitButton = findViewById(R.id.submit)

        submitButton?.hide()
        submitButton?.setOnClickListener {
            // The field texts are read at click time, not when the listener is set. A null email
            // from the holder is passed on as an empty string.
            submitClicked(messageEvent.get() ?: "", currentPasswordInput?.text.toString(), passwordInput?.text.toString())
        }
        currentPasswordInput?.setTextChangedListener(ViewType.OLD_PASSWORD)
        passwordInput?.setTextChangedListener(ViewType.PASSWORD)
        confirmInput?.setTextChangedListener(ViewType.CONFIRM_PASSWORD)

        // Set the required field count
        requiredFieldCount = ViewType.values()
            .count {
                // Counts the three distinct constants, so the result is 3 whenever ViewType has
                // them.
                it == ViewType.OLD_PASSWORD ||
                    it == ViewType.PASSWORD ||
                    it == ViewType.CONFIRM_PASSWORD
            }
        // Runs after requiredFieldCount is set, so the button state uses the new count.
        updateSubmitButton()
    }

    private fun checkForStatus20() {
        launch {
            val activity = this@AccountChangePasswordActivity

            Logger.tag("performNetworkRequest").debug("----------")
            Logger.tag("performNetworkRequest").debug("About to perform a network request")
            Logger.tag("performNetworkRequest").debug("\t\tLocation: ${activity.localClassName}")
            Logger.tag("performNetworkRequest").debug("\t\tName: Retrieve account data")

            var result: Any? = null
            var error: Throwable? = null

            try {
                result = withContext(Dispatchers.IO) {
                    // This blocks on the IO dispatcher until the profile observable emits its
                    // first item, which keeps the main thread free.
                    networkService?.getUserProfile()?.blockingFirst()
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that the coroutine stops instead of the cancellation
                // being recorded as a request error.
                throw e
            } catch (e: Throwable) {
                error = e
            }

            Logger.tag("performNetworkRequest").debug("Network request result: $result")
            // This request runs without a progress dialog
            Logger.tag("performNetworkRequest").debug("Dismissed the progress dialog")
            val resultAsBoolean = result as? Boolean ?: false
            Logger.tag("performNetworkRequest").debug("The result as a boolean: $resultAsBoolean")

            // Only a null result counts as failure. For example, a returned profile object gives
            // resultAsBoolean false but result non-null, so it takes the success branch. A thrown
            // error or a null service leaves result null and reaches handleError.
            if (result == null && !resultAsBoolean) {
                Logger.tag("performNetworkRequest").debug("Request was NOT successful; invoking onFailure() or handling error")
                handleError(error, activity)
            } else {
                Logger.tag("performNetworkRequest").debug("Request was successful; invoking onSuccess()")
                Logger.debug("AccountChangePasswordActivity started with no errors")
            }

            Logger.tag("performNetworkRequest").debug("Done with performNetworkRequest()")
            Logger.tag("performNetworkRequest").debug("----------")
        }
    }

    fun submitClicked(email: String, currentPassword: String, password: String) {
        launch {
            val activity = this@AccountChangePasswordActivity
            // The dialog is captured when the coroutine starts, and this captured instance is the
            // one dismissed after the request.
            val dialog = progressDialog

            Logger.tag("performNetworkRequest").debug("----------")
            Logger.tag("performNetworkRequest").debug("About to perform a network request")
            Logger.tag("performNetworkRequest").debug("\t\tLocation: ${activity.localClassName}")
            Logger.tag("performNetworkRequest").debug("\t\tName: Change password")

            var result: Any? = null
            var error: Throwable? = null

            try {
                result = withContext(Dispatchers.IO) {
                    // Log in with the current password first, then change it
                    var success = false
                    // The coroutine scope and application context are passed so the login runs
                    // inside this request.
                    val loginRequest = networkService?.authenticate(this@launch, activity.applicationContext, email, currentPassword, false, false, false)
                    if (loginRequest != null) {
                        // Here blockingFirst(false) returns false if the observable completes
                        // without emitting, so an empty login counts as failure.
                        success = loginRequest.blockingFirst(false)
                    }

                    if (success) {
                        // Runs only after a successful login. A null service or an empty response
                        // gives false, and the block returns it unchanged.
                        success = networkService?.changePassword(password)?.blockingFirst(false) ?: false
                        success
                    } else {
                        success
                    }
                }
            } catch (e: CancellationException) {
                // Rethrown so cancelling the activity's work isn't shown to the user as a network
                // error.
                throw e
            } catch (e: Throwable) {
                error = e
            }

            Logger.tag("performNetworkRequest").debug("Network request result: $result")
            if (dialog != null) {
                ColorUtils.dismissDialog(dialog, "CoroutineUtils.performNetworkRequest()")
            }
            Logger.tag("performNetworkRequest").debug("Dismissed the progress dialog")
            // Any non-Boolean or null result becomes false. For example, an exception leaves
            // result null, so the error dialog appears with that exception.
            val resultAsBoolean = result as? Boolean ?: false
            Logger.tag("performNetworkRequest").debug("The result as a boolean: $resultAsBoolean")

            // Any result other than true, including a false from the login or change step,
            // reaches the error dialog.
            if (!resultAsBoolean) {
                Logger.tag("performNetworkRequest").debug("Request was NOT successful; invoking onFailure() or handling error")
                NetworkErrorHandler.showDefaultNetworkError(activity, error)
            } else {
                Logger.tag("performNetworkRequest").debug("Request was successful; invoking onSuccess()")
                // Closes the screen only when both login and change returned true.
                finish()
            }

            Logger.tag("performNetworkRequest").debug("Done with performNetworkRequest()")
            Logger.tag("performNetworkRequest").debug("----------")
        }
    }

    companion object {
    }

}
