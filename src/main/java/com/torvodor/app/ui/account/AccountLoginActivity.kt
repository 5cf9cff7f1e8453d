/*
 * Signs a user in with e-mail and password, then routes to whichever screen must come next. In
 * onCreate, text listeners keep two validity flags that enable the submit button, and a separate
 * check shows the button only when both fields hold text. performLogin checks the trimmed input
 * again and runs the authentication in a coroutine. On failure it maps the error reason to a
 * device-registration dialog, a user-change dialog, a password-field error or a generic handler,
 * and the dialogs call performLogin again with other flags. On success, finishLogin wipes local
 * data if the user changed, then opens agreements, the insulin-pen list or the home intent, each
 * through launchNext.
 */
package com.torvodor.app.ui.account

import com.torvodor.app.types.ActivitySource

import unnamed.ActivityComponent

import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.annotation.StringRes
import androidx.core.widget.addTextChangedListener
import com.jaldalin.app.us.R
import com.torvodor.app.controllers.settings.LicenseAgreementsController
import com.torvodor.app.core.App
import com.torvodor.app.core.AppError
import com.torvodor.app.core.ConfigTag
import com.torvodor.app.core.state.AgreementExit
import com.torvodor.app.core.state.AppStateValue
import com.torvodor.app.jobs.ActiveSensorUploadJob
import com.torvodor.app.jobs.DataUploadJob
import com.torvodor.app.network.AgreementType
import com.torvodor.app.network.NetworkService
import com.torvodor.app.types.ConsentStatus
import com.torvodor.app.types.NetworkStatus
import com.torvodor.app.types.PassingObjects
import com.torvodor.app.ui.apptour.AppTourActivity
import com.torvodor.app.ui.common.NetworkErrorHandler
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity
import com.torvodor.app.ui.settings.AgreementView
import com.torvodor.app.ui.setup.NameAndBirthDateActivity
import com.torvodor.app.util.CoroutineUtils
import com.torvodor.app.util.DataManager
import com.torvodor.app.util.extensions.Direction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.properties.Delegates
import unnamed.Agreement
import unnamed.AppComponent2
import unnamed.ColorUtils
import unnamed.ConsentPreferences
import unnamed.ConsentPrefs
import unnamed.DependencyHolder
import unnamed.GlucoseAlarmsManager
import unnamed.Logger
import unnamed.NumeraNetworkService
import unnamed.SensorDataSource
import unnamed.SessionCleaner
import unnamed.WorkScheduler
import unnamed.dismiss
import unnamed.hide
import unnamed.reasonLabel
import unnamed.resourceId
import unnamed.show
import unnamed.startWithDirection
import unnamed.trimmedText
import javax.inject.Provider

/**
 * This is an activity for handling signing in.
 */
class AccountLoginActivity : AccountActivity() {
    /**
     * Each dialog is kept in a field so that onDestroy can dismiss whichever ones are still open
     * when the activity goes away.
     */
    private var signInDialog: AlertDialog? = null
    private var forgotPasswordDialog: AlertDialog? = null
    private var changeUserDialog: AlertDialog? = null
    private var registerDeviceDialog: AlertDialog? = null
    private var wipeDataDialog: AlertDialog? = null
    /**
     * Supplied by injectDependencies and invoked during wipeData, between the progress dialog
     * appearing and the preferences being reset.
     */
    private var wipeCallback: (() -> Unit)? = null
    private var alarmsManager: GlucoseAlarmsManager? = null
    private var createAccountButton: Button? = null
    private var forgotPasswordButton: Button? = null
    private var emailField: EditText? = null
    private var passwordField: EditText? = null
    private var submitButton: Button? = null
    /**
     * Set to true when the user confirms the change-user dialog, or by registerActiveDevice
     * outside the accountless state. onCreate resets it, and finishLogin reads it to decide
     * whether to wipe data and which agreement reason to use.
     */
    private var userChanged = false

    /**
     * Each observer combines the new value with the current value of the other flag, so submit is
     * enabled only when both are true. For example, with email true and password false the button
     * stays disabled, and once password turns true it becomes enabled.
     */
    private var isEmailValid: Boolean by Delegates.observable(false) { _, _, newValue ->
        submitButton?.isEnabled = newValue && isPasswordValid
    }
    private var isPasswordValid: Boolean by Delegates.observable(false) { _, _, newValue ->
        submitButton?.isEnabled = newValue && isEmailValid
    }

    private var appStateProvider: Provider<SensorDataSource>? = null

    /**
     * Shared holder for the e-mail. On a fresh start it prefills the e-mail field, and the
     * forgot-password handler writes the trimmed e-mail into it before opening its dialog.
     */
    private var savedEmail: DependencyHolder<String?>? = null

    private var emailValidFlow: Provider<Boolean>? = null

    private var networkService: NetworkService? = null

    private var networkStatus: Provider<NetworkStatus>? = null

    /**
     * The full agreement list. It is passed unfiltered when the user changes while accountless,
     * and otherwise filtered by stripProcessedAgreements.
     */
    private var agreements: ArrayList<Agreement>? = null

    /**
     * Both consent holders are handed to ConsentStatus.displayIfRequired, and its result decides
     * whether HIPAA or RWE agreements still have to be shown.
     */
    private var hipaaConsent: DependencyHolder<Long>? = null

    private var rweConsent: DependencyHolder<Long>? = null

    private var homeIntent: Provider<Intent>? = null

    /**
     * Read from the launching intent in onCreate. onBackPressed uses it to choose between
     * returning to the app tour and the default back behavior.
     */
    private var activitySource: ActivitySource = ActivitySource.NONE

    override val logTag = "AccountLoginActivity"
    private val loggingEnabled = true



    /**
     * Casts the component to AppComponent2. Some fields get an instance right away through get(),
     * while appStateProvider, emailValidFlow, networkStatus and homeIntent keep the Provider so a
     * current value is read at each use. With a null component every field stays null, and the
     * later !! uses of networkService, emailValidFlow and alarmsManager need them set.
     */
    override fun injectDependencies(component: ActivityComponent?) {
        super.injectDependencies(component)
        component?.let {
            val appComponent = it as AppComponent2
            alarmsManager = appComponent.notifierProvider.get()
            wipeCallback = appComponent.eventBusProvider.get()

            appStateProvider = appComponent.userProvider
            savedEmail = appComponent.alertMessageProvider.get()
            emailValidFlow = appComponent.hasCgmProvider
            networkService = appComponent.networkServiceProvider.get()
            networkStatus = appComponent.networkStatusProvider
            agreements = appComponent.alarmListProvider.get()
            hipaaConsent = appComponent.startTimeProvider.get()
            rweConsent = appComponent.endTimeProvider.get()
            homeIntent = appComponent.intentProvider
        }
    }

    /**
     * Only a screen opened from the app tour goes back to a fresh AppTourActivity with a backward
     * transition. Every other source falls through to the default back handling.
     */
    override fun onBackPressed() {
        val i : Intent? = when (activitySource) {
            ActivitySource.APP_TOUR_ACTIVITY -> AppTourActivity.newIntent(this, NumeraNetworkService.isReportNewyuAuthEnabled())
            else -> null
        }

        when(i) {
            null -> super.onBackPressed()
            else -> i.startWithDirection(this, Direction.BACKWARD)
        }
    }

    /**
     * Looks up the views and reads the source and top-text extras, falling back to
     * normal_user_login_text when no top text was passed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showContent(R.string.normal_user_login_text, R.layout.account_login_activity)
        submitButton = findViewById<View>(R.id.submit) as Button
        emailField = findViewById<View>(R.id.email) as EditText
        passwordField = findViewById<View>(R.id.password) as EditText
        createAccountButton = findViewById<View>(R.id.createAccount) as Button
        forgotPasswordButton = findViewById<View>(R.id.forgotPassword) as Button
        userChanged = false
        activitySource = ActivitySource.findSourceFromIntent(intent)
        binding.topTextAccountActivity.setText(intent.getIntExtra(EXTRA_TOP_TEXT, R.string.normal_user_login_text))

        // The saved e-mail is copied in only on a fresh start, so a recreated activity keeps the
        // text the user had already edited.
        if (savedInstanceState == null) {
            emailField?.setText(if (savedEmail?.isSet == true) savedEmail?.get() else null)
        }

        // Submit starts hidden and is shown by updateSubmitButton once both fields hold text,
        // while its enabled state follows the two validity flags.
        submitButton?.hide()
        submitButton?.setOnClickListener {
            // A plain sign-in: no device registration, no user change and no account-id recheck,
            // with networkNotConnectedSetup as the fallback error message.
            performLogin(false, false, R.string.networkNotConnectedSetup, false)
        }

        createAccountButton?.setOnClickListener {
            Intent(this, NameAndBirthDateActivity::class.java).putExtra("country_code", App.configManager.getString(ConfigTag.CountryCode)).startWithDirection(this, Direction.FORWARD)
        }
        forgotPasswordButton?.setOnClickListener {
            logMessage("forgot password clicked")
            // The trimmed e-mail is stored first, so the dialog opens with it
            savedEmail?.set(emailField?.trimmedText() ?: "")
            // Needs networkService and emailValidFlow to be injected, because both are
            // dereferenced with !!.
            forgotPasswordDialog = PassingObjects.Dialog.forgotPassword(this, savedEmail, networkService!!, emailValidFlow!!, this).show()
        }
        emailField?.addTextChangedListener { text ->
            isEmailValid = ColorUtils.isEmailValid(text.toString())
            updateSubmitButton(text, passwordField)
        }
        // Only a strength value of exactly 1 counts as a valid password, and a null network
        // service makes the password invalid.
        passwordField?.addTextChangedListener { text ->
            isPasswordValid = networkService?.getPasswordStrength(text?.toString() ?: "") == 1
            updateSubmitButton(text, emailField)
        }

        setupViews()
    }

    override fun onDestroy() {
        logMessage("destroying")
        signInDialog?.dismiss("destroying dialogSignIn")
        forgotPasswordDialog?.dismiss("destroying dialogForgotPassword")
        changeUserDialog?.dismiss("destroying dialogChangeUser")
        registerDeviceDialog?.dismiss("destroying dialogRegisterDevice")
        wipeDataDialog.dismiss("destroying dialogWipeData")
        onActivityDestroyed(logTag)
        super.onDestroy()
    }

    // The submit button is only shown while both fields contain text.
    private fun updateSubmitButton(text: CharSequence?, otherField: EditText?) {
        val otherText = otherField?.text?.toString() ?: ""
        if (text != null && text.isNotEmpty() && otherText.isNotEmpty()) {
            submitButton?.show()
        } else {
            submitButton?.hide()
        }
    }

    /**
     * Runs only after a successful authentication. Every path that leaves early calls launchNext
     * and returns, so exactly one next screen is started. The reason is LOGIN when the user
     * changed and FIRST_START_III otherwise.
     */
    private suspend fun finishLogin() {
        App.appStateMachine.setSignInPending(false)
        if (ConsentPrefs.hasSignOutPending(this)) {
            Logger.d("Cancel signout upload job")
            WorkScheduler.cancelByTag(this, "signout_upload_tag")
            ConsentPreferences.setSignOutPending(this, false)
        }

        var reason: AgreementExit = AgreementExit.LOGIN
        if (!userChanged) {
            reason = AgreementExit.FIRST_START_III
        } else {
            Logger.d("User changed - about to wipe data")
            // Local data from the previous user is wiped before any agreement or home screen is
            // opened.
            wipeData()
        }

        val accountless = App.appStateMachine.currentState == AppStateValue.SIGNIN_ACCOUNTLESS
        if (!accountless) {
            Logger.i("current app state: ${App.appStateMachine.currentState}")
            // Outside the accountless state, every agreement that still has to be shown is kept,
            // including types other than HIPAA and RWE.
            val strippedAgreements =  stripProcessedAgreements(false)
            if (strippedAgreements.isNotEmpty()) {
                val i = AgreementView
                        .createIntent(this,
                                ArrayList(strippedAgreements),
                                reason,
                                activitySource = ActivitySource.APP_TOUR_ACTIVITY)

                launchNext(i)
                return
            }
        } else {
            Logger.i("current app state: ${App.appStateMachine.currentState}")
            // A changed user while accountless gets the whole unfiltered agreement list, with this
            // activity recorded as the source.
            when (userChanged) {
                true -> {
                    Logger.d("User changed")
                    val i = AgreementView
                            .createIntent(this,
                                    agreements,
                                    reason,
                                    activitySource = ActivitySource.ACCOUNT_LOGIN_ACTIVITY)

                    launchNext(i)
                    return
                }
                false -> {
                    Logger.d("Consent, new account or signing in with same account")
                    Logger.d("Rescheduling DataUploadJob and ActiveSensorUploadJob to finish uploading data the user had while accontless.")
                    // These uploads are scheduled again before the agreements are checked, so they
                    // are queued even when an agreement screen opens next.
                    DataUploadJob.schedule(this@AccountLoginActivity)
                    ActiveSensorUploadJob.scheduleUpload(this@AccountLoginActivity)

                    // Only HIPAA and RWE agreements are considered here, and they are shown with
                    // AgreementExit.LOGIN instead of the computed reason.
                    val strippedAgreements =  stripProcessedAgreements(true)
                    if (strippedAgreements.isNotEmpty()) {
                        val i = AgreementView
                                .createIntent(this,
                                        ArrayList(strippedAgreements),
                                        AgreementExit.LOGIN,
                                        true,
                                        ActivitySource.ACCOUNT_LOGIN_ACTIVITY)

                        launchNext(i)
                        return
                    }
                }
            }
        }

        // Reached only when no agreement screen was opened. The insulin-pen list takes priority
        // over going home.
        val showNovo = LicenseAgreementsController
                .shouldShowNovoConsent(networkService,
                        this)
        if (showNovo){
            val i = InsulinPenListActivity
                    .createIntent(this@AccountLoginActivity)
            launchNext(i)
            return
        } else if (accountless) {
            Logger.d("Consent no agreements, just go home")
        }

        // The agreement exit is cleared before going home, because no agreement flow is pending at
        // this point.
        App.appStateMachine.saveAgreementExit(AgreementExit.NONE)
        launchNext(homeIntent?.get())

    }

    /**
     * Runs on the IO dispatcher and returns an empty list when agreements is null, dropping null
     * entries. For example, with agreements [HIPAA, RWE, X], the HIPAA flag true and the RWE flag
     * false, onlyNewYu true gives [HIPAA] and onlyNewYu false gives [HIPAA, X].
     */
    private suspend fun stripProcessedAgreements(onlyNewYu: Boolean): List<Agreement> = coroutineScope {
        withContext(Dispatchers.IO) {
            // Counts a consent as still open when its status is NOT_SET, DECLINED or EMPTY.
            val statusCheck = { status: ConsentStatus ->
                status == ConsentStatus.NOT_SET ||
                        status == ConsentStatus.DECLINED ||
                        status == ConsentStatus.EMPTY
            }

            val strippedHipaaConsent: Boolean = ConsentStatus.displayIfRequired("HIPAA", hipaaConsent, statusCheck, ConfigTag.HipaaAuth)
            val strippedRweConsent: Boolean = ConsentStatus.displayIfRequired("RWE", rweConsent, statusCheck, ConfigTag.RWEOptionalConfig)

            // keep the agreements that still have to be shown
            agreements?.filterNotNull()?.filter {
                (it.type == AgreementType.HIPAA && strippedHipaaConsent) ||
                        (it.type == AgreementType.RWE && strippedRweConsent) ||
                        (!onlyNewYu && it.type != AgreementType.HIPAA && it.type != AgreementType.RWE)
            }?.toList() ?: emptyList()
        }
    }

    /**
     * Every exit from finishLogin passes through here, so the sign-in event is reported and the
     * sign-in-pending flag is set to true once per completed login. A null intent is handed to
     * startWithDirection unchanged.
     */
    private fun launchNext(i: Intent?){
        reportAccountEvent("account_signin")
        ConsentPreferences.setSignInPending(this, true)
        i.startWithDirection(this, Direction.FORWARD)
    }

    /**
     * Clears the session and shows a progress dialog for the rest of the wipe. Then it invokes the
     * injected callback, resets preferences, clears alarms and, when a network service is present,
     * clears the account. The dialog is held in wipeDataDialog so onDestroy can dismiss it if the
     * activity ends mid-wipe.
     */
    private suspend fun wipeData() {
        val app = App.fromContext(this)
        SessionCleaner.clear(app)
        wipeDataDialog = PassingObjects.Dialog.progress(this, false, R.string.loading).show()
        wipeCallback?.invoke()
        DataManager.resetPreferences(this@AccountLoginActivity)
        DataManager.clearAlarms(this@AccountLoginActivity, alarmsManager!!)
        networkService?.let {
            DataManager.clearAccount(this@AccountLoginActivity, it)
        }

        // Each call removes the notification posted with that tag and id 0.
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel("SensorActive", 0)
        notificationManager.cancel("SensorExpiring1Day", 0)
        notificationManager.cancel("SensorExpiring3Day", 0)
        notificationManager.cancel("SensorExpiring60Minutes", 0)
        notificationManager.cancel("SensorExpired", 0)
        notificationManager.cancel("SensorWarmup", 0)
        notificationManager.cancel("TimerExpiration", 0)
        notificationManager.cancel("AlarmExpiration", 0)
        notificationManager.cancel("DataUpload", 0)
        notificationManager.cancel("VrcFailure", 0)
        notificationManager.cancel("SendLogsFailed", 0)
        notificationManager.cancel("HighGlucose", 0)
        notificationManager.cancel("LowGlucose", 0)
        notificationManager.cancel("FixLowGlucose", 0)
        notificationManager.cancel("SignalLoss", 0)
        notificationManager.cancel("AlarmsUnavailable", 0)
        wipeDataDialog?.dismiss("destroying dialogWipeData; finished")
    }



    /**
     * The error parameter is a string resource that the generic network error handler receives on
     * failures not handled by a dialog. The other three flags are passed straight to authenticate.
     */
    private fun performLogin(
            setDevice: Boolean,
            changeUser: Boolean,
            error: Int,
            recheckAccountId: Boolean
    ) {
        Logger.d("perform login")
        // Stays as a lambda returning null unless both the e-mail and password checks pass and the
        // network is reachable.
        var action: suspend () -> Boolean? = { null }

        signInDialog = PassingObjects.Dialog.progress(this, false, R.string.signingIn).show()

        // The input is checked again on trimmed values, because the text listeners validate the
        // raw, untrimmed text.
        val email = emailField?.trimmedText() ?: ""
        val password = passwordField?.trimmedText() ?: ""

        val isPasswordOkay = (networkService?.getPasswordStrength(password) == 1)
        val isEmailOkay = ColorUtils.isEmailValid(email)
        logMessage("is password okay", isPasswordOkay)
        logMessage("is email okay", isEmailOkay)

        val networkReachable = networkStatus?.get() == NetworkStatus.NETWORK_REACHABLE

        // Captures the check results, credentials and progress dialog at call time, so the
        // coroutine and its failure handler work from that snapshot.
        val mediator = LoginValidation(isPasswordOkay, isEmailOkay, networkReachable, email, password, signInDialog)

        if (!mediator.isPasswordOkay || !mediator.isEmailOkay) {
            logMessage("email and/or password are wrong")
        } else {
            logMessage("network status", networkStatus?.get())
            if (mediator.isNetworkReachable) {
                // blockingFirst(false) waits for the first emitted value and yields false if the
                // stream completes empty. A null network service also yields false.
                action = {
                    networkService?.authenticate(this@AccountLoginActivity,
                            applicationContext,
                            mediator.trimmedEmail,
                            mediator.trimmedPassword,
                            setDevice,
                            changeUser,
                            recheckAccountId)
                            ?.blockingFirst(false) ?: false
                }
            } else {
                logMessage("network is unreachable")
            }
        }

        // Runs even when validation failed, so the failure handler reports the error.
        launch {
            // The error reason comes from the throwable when the network was reachable. Otherwise
            // NETWORK_UNREACHABLE is used regardless of what failed.
            val onFailure: (Throwable?) -> Unit = { throwable ->
                logMessage("error")
                Logger.error("error")
                val userError: AppError = if (mediator.isNetworkReachable)
                    AppError(AppError.fromThrowable(throwable))
                else
                    AppError(AppError.Reason.NETWORK_UNREACHABLE)

                logMessage("error handling login activity", userError.reason)
                val reason = AppError.fromThrowable(userError)
                Logger.error(reason.reasonLabel("Reason"))
                when (reason) {
                    AppError.Reason.NEWYU_DEVICE_NOT_REGISTERED -> {
                        logMessage("show device registration dialog")
                        // With sensor transition enabled the user must confirm first. Otherwise
                        // registration starts straight away.
                        if (App.configManager.isEnabled(ConfigTag.EnableSensorTransition)) {
                            registerDeviceDialog = PassingObjects.Dialog.deviceRegistrationDialog(
                                    this@AccountLoginActivity,
                                    messageId = R.string.changeDeviceMessage,
                                    okayListener = { _, _ ->
                                        registerActiveDevice()
                                    },
                                    cancelListener = { _, _ -> }
                            ).show()
                        } else {
                            registerActiveDevice()
                        }
                    }
                    AppError.Reason.NEWYU_LOCKED_OUT -> {
                        logMessage("was locked out")
                        // A lockout is shown as an error on the password field, with no dialog.
                        passwordField?.error = getString(userError.reason.resourceId)
                    }

                    AppError.Reason.NEWYU_CHANGE_USER -> {
                        logMessage("show user change dialog")
                        // Confirming marks the user as changed and signs in again with changeUser
                        // set, so finishLogin wipes the previous user's data.
                        changeUserDialog = PassingObjects.Dialog.content(
                                this@AccountLoginActivity,
                                messageId = R.string.changeUserMessage,
                                okayListener = { _, _ ->
                                    logMessage("change logged in user")
                                    userChanged = true
                                    performLogin(false, true, R.string.networkNotConnectedSetup, false)
                                },
                                cancelListener = { _, _ -> }

                        ).show()

                    }
                    else -> {
                        // Every other reason goes to the shared handler along with this call's
                        // error string resource.
                        NetworkErrorHandler
                                .handleNetworkError(this@AccountLoginActivity, userError, error, null)
                    }
                }
            }
            // finishLogin is called only when the action yields exactly true. A false or null
            // result ends the flow here without moving on.
            CoroutineUtils.Runners.performNetworkRequest(
                    this@AccountLoginActivity,
                    mediator.signInDialog,
                    "Login",
                    action,
                    onFailure = onFailure
            ) { result ->
                if (result == true) {
                    Logger.d("finishing login")

                    finishLogin()
                }
            }
        }
    }

    /**
     * Clears the stored error timestamp and marks the user as changed unless the state is
     * accountless. It then signs in again with every flag set and the profile-update message as
     * the fallback error.
     */
    private fun registerActiveDevice() {
        logMessage("register active device")

        val edit = App.appPrefs.edit()
        edit.putLong("last_newyu_error_stamp", 0)
        edit.apply()
        Logger.d("Clear timestamp when registering")

        if (App.appStateMachine.currentState != AppStateValue.SIGNIN_ACCOUNTLESS){
            userChanged = true
        }
        performLogin(
                setDevice = true,
                changeUser = true,
                error = R.string.networkNotConnectedProfileUpdate,
                recheckAccountId = true
        )
    }

    /**
     * When a value is given, its runtime class name is logged along with it. Output is gated by
     * loggingEnabled, which is fixed to true.
     */
    private fun logMessage(msg:String, value: Any? = null) {
        if (loggingEnabled)
            if (value != null) {
                Logger.i("ALA: $msg - type = ${value.javaClass.name}; obj = $value")
            } else {
                Logger.i("ALA: $msg")
            }
    }

    companion object {
        /**
         * The top-text resource goes in first, then the source extra, and onCreate reads both
         * back. The value returned by putSourceExtra becomes the final intent.
         */
        fun createIntent(context: Context?, @StringRes topText: Int, activitySource: ActivitySource  = ActivitySource.NONE): Intent =
            Intent(context, AccountLoginActivity::class.java)
                .putExtra(EXTRA_TOP_TEXT, topText).let {
                    ActivitySource.putSourceExtra(it, activitySource)
                }

        private const val EXTRA_TOP_TEXT = "topText"

    }

    /**
     * Immutable bundle of the inputs and the dialog for a single login attempt.
     */
    private data class LoginValidation(val isPasswordOkay: Boolean,
                                       val isEmailOkay: Boolean,
                                       val isNetworkReachable: Boolean,
                                       val trimmedEmail: String,
                                       val trimmedPassword: String,
                                       val signInDialog: AlertDialog?)
}
