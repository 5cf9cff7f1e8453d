/*
 * Drives the account registration screen for adult and minor users and submits the form to the
 * account service. onCreate reads the HIPAA config, the stored HIPAA acceptance and the intent
 * extras, then binds the views, counts the required fields and attaches the listeners.
 * performRegister shows a progress dialog and runs the register call on the IO dispatcher inside a
 * launched coroutine. On success it updates app state and consent preferences, then either
 * reschedules uploads or wipes local data, and opens the next screen. userChangeConfirmed must be
 * set before performRegister runs, because it chooses between those two paths.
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
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.jaldalin.app.us.R
import com.google.android.material.textfield.TextInputLayout
import com.torvodor.app.core.App
import com.torvodor.app.core.ConfigTag
import com.torvodor.app.core.state.AgreementExit
import com.torvodor.app.jobs.ActiveSensorUploadJob
import com.torvodor.app.jobs.DataUploadJob
import com.torvodor.app.network.NetworkService
import com.torvodor.app.types.PassingObjects
import com.torvodor.app.ui.HomeActivity
import com.torvodor.app.ui.account.AccountActivity.ViewType
import com.torvodor.app.ui.common.NetworkErrorHandler
import com.torvodor.app.util.DataManager
import com.torvodor.app.util.extensions.Direction
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.LocalDate
import unnamed.SensorDataSource
import unnamed.AppComponent2
import unnamed.ConsentPreferences
import unnamed.Logger
import unnamed.RegistrationOptInListener
import unnamed.RegistrationSubmitListener
import unnamed.DependencyHolder
import unnamed.SessionCleaner
import unnamed.disableButton
import unnamed.dismissSafely
import unnamed.startFrom

/**
 * Registration
 */
class RegistrationActivity : AccountActivity() {
    /**
     * Passed to onActivityDestroyed in onDestroy.
     */
    override val logTag = "RegistrationActivity"

    var submitButton: Button? = null
    var emailEditText: EditText? = null
    var passwordEditText: EditText? = null
    var topTextView: TextView? = null
    var radioButtonsLayout: LinearLayout? = null
    var contactOptInGroup: RadioGroup? = null
    var minorTopTextView: TextView? = null
    var adultTopTextView: TextView? = null
    var firstNameParentLayout: TextInputLayout? = null
    var lastNameParentLayout: TextInputLayout? = null
    var firstNameParentEditText: EditText? = null
    var lastNameParentEditText: EditText? = null
    var emailFieldLayout: TextInputLayout? = null
    var passwordFieldLayout: TextInputLayout? = null
    var confirmFieldLayout: TextInputLayout? = null
    var confirmEditText: EditText? = null
    /**
     * Set to true by UserChangeDialogListener just before it calls performRegister; when true, a
     * successful registration wipes local data even if the app was accountless.
     */
    var userChangeConfirmed = false
    /**
     * Shown while wipeData runs and dismissed at its end.
     */
    var loadingDialog: AlertDialog? = null

    @JvmField
    @Inject
    var networkService: NetworkService? = null

    @JvmField
    @Inject
    var accountSessionProvider: Provider<SensorDataSource>? = null

    /**
     * When injected and non-null, supplies the screen opened after success; otherwise HomeActivity
     * is used.
     */
    @JvmField
    @Inject
    var nextIntentSource: Provider<Intent>? = null

    /**
     * Receives the trimmed email when submission starts, or an empty string if the field or its
     * text is missing.
     */
    @JvmField
    @Inject
    var emailInput: DependencyHolder<String>? = null

    @JvmField
    @Inject
    var passwordInput: DependencyHolder<String>? = null

    @JvmField
    @Inject
    var agreementAccepted: Provider<Boolean>? = null

    /**
     * Run by UserChangeDialogListener after performRegister returns; since the request runs in a
     * launched coroutine, this can run before the request finishes.
     */
    @JvmField
    @Inject
    var userChangeCallback: (() -> Unit)? = null

    /**
     * When true, the opt-in radio group is hidden and is not counted as a required field.
     */
    var hipaaAuthEnabled = false
    /**
     * Read from this package's private shared preferences; with HIPAA auth on, it presets the
     * hidden opt-in choice, which becomes the optIn value sent on register.
     */
    var hipaaAccepted: Boolean = false
    var isMinor = false
    /**
     * The lateinit fields below are set in onCreate from intent extras; missing string extras
     * become empty strings.
     */
    lateinit var countryCode: String
    lateinit var firstName: String
    lateinit var lastName: String
    /**
     * The cast in onCreate throws if the dateOfBirth extra is missing or is not a LocalDate, so
     * callers must supply it.
     */
    lateinit var dateOfBirth: LocalDate

    /**
     * A null component skips injection and leaves every injected field null; the code below
     * reaches them only through safe calls.
     */
    override fun injectDependencies(component: ActivityComponent?) {
        component?.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hipaaAuthEnabled = App.configManager.isEnabled(ConfigTag.HipaaAuth)
        hipaaAccepted = getSharedPreferences(packageName, Context.MODE_PRIVATE)?.getBoolean("did_user_accept_hipaa", false) ?: false
        setupToolbar()
        // The showContent override reads isMinor, so it must be set before that override runs.
        isMinor = intent.getBooleanExtra("isMinor", false)
        countryCode = intent.getStringExtra("countryCode") ?: ""
        firstName = intent.getStringExtra("firstName") ?: ""
        lastName = intent.getStringExtra("lastName") ?: ""
        dateOfBirth = intent.getSerializableExtra("dateOfBirth") as LocalDate
        // The view lookups come after this call; the override passes the registration layout to
        // the superclass here.
        showContent()

        submitButton = findViewById(R.id.submit)
        emailEditText = findViewById(R.id.email)
        passwordEditText = findViewById(R.id.password)
        topTextView = findViewById(R.id.topTextAccountActivity)
        radioButtonsLayout = findViewById(R.id.accountRegistrationRadioButtons)
        contactOptInGroup = findViewById(R.id.accountContactOptIn)
        minorTopTextView = findViewById(R.id.topTextMinor)
        adultTopTextView = findViewById(R.id.topTextAdult)
        firstNameParentLayout = findViewById(R.id.firstNameParentField)
        lastNameParentLayout = findViewById(R.id.lastNameParentField)
        firstNameParentEditText = findViewById(R.id.firstNameParent)
        lastNameParentEditText = findViewById(R.id.lastNameParent)
        emailFieldLayout = findViewById(R.id.emailField)
        passwordFieldLayout = findViewById(R.id.passwordField)
        confirmFieldLayout = findViewById(R.id.confirmField)
        confirmEditText = findViewById(R.id.confirm)

        // Submit starts disabled.
        submitButton?.apply { disableButton(this) }
        topTextView?.visibility = View.GONE

        // The radio group only counts as a required field when HIPAA auth is off
        val requiredFields = ViewType.values().filter { viewType ->
            var field = when (viewType) {
                // Example counts: an adult with HIPAA off needs EMAIL, PASSWORD, CONFIRM_PASSWORD
                // and RADIO_GROUP (4); a minor adds both parent names (6); with HIPAA on those
                // drop to 3 and 5.
                ViewType.EMAIL, ViewType.PASSWORD, ViewType.CONFIRM_PASSWORD -> true
                else -> false
            }
            if (!hipaaAuthEnabled) {
                field = when (viewType) {
                    ViewType.RADIO_GROUP -> true
                    else -> field
                }
            }
            return@filter field
        }.toMutableSet()

        // The set keeps each field once, so these adds cannot inflate the count.
        if (isMinor) {
            requiredFields.add(ViewType.FIRST_NAME)
            requiredFields.add(ViewType.LAST_NAME)
        }

        this.requiredFieldCount = requiredFields.size

        // With HIPAA on, the group is hidden but still checked, so the request's optIn mirrors the
        // stored acceptance.
        if (hipaaAuthEnabled) {
            radioButtonsLayout?.visibility = View.GONE
            if (hipaaAccepted) {
                contactOptInGroup?.check(R.id.yes)
            } else {
                contactOptInGroup?.check(R.id.no)
            }
        } else {
            radioButtonsLayout?.visibility = View.VISIBLE
        }
        // Only minors see the parent-name fields, which matches their being required only for
        // minors.
        if (isMinor) {
            setTitle(getString(R.string.minorRegistrationTitle))
            minorTopTextView?.visibility = View.VISIBLE
            adultTopTextView?.visibility = View.GONE
            firstNameParentLayout?.visibility = View.VISIBLE
            lastNameParentLayout?.visibility = View.VISIBLE
            firstNameParentEditText?.visibility = View.VISIBLE
            lastNameParentEditText?.visibility = View.VISIBLE
        }
        else{
            setTitle(getString(R.string.adultRegistrationTitle))
            minorTopTextView?.visibility = View.GONE
            adultTopTextView?.visibility = View.VISIBLE
            firstNameParentLayout?.visibility = View.GONE
            lastNameParentLayout?.visibility = View.GONE
            firstNameParentEditText?.visibility = View.GONE
            lastNameParentEditText?.visibility = View.GONE
        }

        submitButton?.setOnClickListener(RegistrationSubmitListener(this))
        // Parent-name text listeners are attached only for minors, the same condition that adds
        // those fields to the required set.
        firstNameParentLayout?.apply {
            if (isMinor)
                this.editText?.setTextChangedListener(ViewType.FIRST_NAME)
        }
        lastNameParentLayout?.apply {
            if (isMinor)
                this.editText?.setTextChangedListener(ViewType.LAST_NAME)
        }
        emailFieldLayout?.apply { this.editText?.setTextChangedListener(ViewType.EMAIL) }
        passwordFieldLayout?.apply { this.editText?.setTextChangedListener(ViewType.PASSWORD) }
        confirmFieldLayout?.apply { this.editText?.setTextChangedListener(ViewType.CONFIRM_PASSWORD) }
        contactOptInGroup?.setOnCheckedChangeListener(RegistrationOptInListener(this))
    }

    /**
     * These three dialogs are dismissed in onDestroy.
     */
    var progressDialog: AlertDialog? = null
    var confirmDialog: AlertDialog? = null
    var pendingDialog: AlertDialog? = null

    override fun onDestroy() {
        progressDialog?.dismissSafely()
        pendingDialog?.dismissSafely()
        confirmDialog?.dismissSafely()
        onActivityDestroyed(logTag)
        super.onDestroy()
    }

    /**
     * Ignores both arguments: the header is chosen by isMinor, and the same registration layout is
     * always inflated.
     */
    override fun showContent(topTextId: Int, layoutIdToInflate: Int) {
        if (isMinor) {
            super.showContent(
                R.string.minorRegistrationHeader,
                R.layout.registration_activity
            )
        } else {
            super.showContent(
                R.string.enter_numera_data,
                R.layout.registration_activity
            )
        }
    }

    fun performRegister() {
        // Shown on the calling thread before the coroutine starts; the coroutine copies it into a
        // local, so a later reassignment does not change which dialog gets dismissed.
        progressDialog = PassingObjects.Dialog.progress(this, false, R.string.accountRegisteringProgressMessage).show()
        emailInput?.set(emailEditText?.text?.toString()?.trim().orEmpty())
        launch {
            val tag = "performNetworkRequest"
            val context = this@RegistrationActivity
            val dialog = progressDialog

            Logger.tag(tag).debug("----------")
            Logger.tag(tag).debug("About to perform a network request")
            Logger.tag(tag).debug("\t\tLocation: ${context.localClassName}")
            Logger.tag(tag).debug("\t\tName: Register a new account")
            var exception: Throwable? = null
            val result: Boolean? = try {
                withContext(Dispatchers.IO) {
                    // The same opt-in value is passed for both of the last two arguments.
                    val optIn = contactOptInGroup?.checkedRadioButtonId == R.id.yes
                    // Minors send the parent names from the extra fields; adults send null for
                    // both.
                    val request = if (isMinor) {
                        networkService?.register(this, context, firstName, lastName, firstNameParentEditText?.text?.toString(), lastNameParentEditText?.text?.toString(), passwordEditText?.text?.toString(), emailEditText?.text?.toString(), dateOfBirth, countryCode, optIn, optIn)
                    } else {
                        networkService?.register(this, context, firstName, lastName, null, null, passwordEditText?.text?.toString(), emailEditText?.text?.toString(), dateOfBirth, countryCode, optIn, optIn)
                    }
                    // blockingFirst waits for the first emission and yields false if the stream
                    // completes without one; a null networkService also yields false.
                    if (request != null) request.blockingFirst(false) else false
                }
            } catch (e: CancellationException) {
                throw e
            } catch (throwable: Throwable) {
                // Any other failure makes the result null and keeps the throwable for the error
                // handler.
                exception = throwable
                null
            }
            Logger.tag(tag).debug("Network request result: $result")
            dialog?.dismissSafely("CoroutineUtils.performNetworkRequest()")
            Logger.tag(tag).debug("Dismissed the progress dialog")
            val wasSuccessful = result ?: false
            Logger.tag(tag).debug("The result as a boolean: $wasSuccessful")
            // A null or false result reaches the error handler; only a true result takes the other
            // branch.
            if (!wasSuccessful) {
                Logger.tag(tag).debug("Request was NOT successful; invoking onFailure() or handling error")
                NetworkErrorHandler.showDefaultNetworkError(context, exception)
            } else {
                Logger.tag(tag).debug("Request was successful; invoking onSuccess()")
                if (result == true) {
                    // The agreement exit is saved as LOGIN when either HIPAA auth or the RWE
                    // optional config is enabled.
                    if (App.configManager.isEnabled(ConfigTag.HipaaAuth) || App.configManager.isEnabled(ConfigTag.RWEOptionalConfig)) {
                        App.appStateMachine.saveAgreementExit(AgreementExit.LOGIN)
                    }

                    // Captured before the flag is cleared below, because it picks the
                    // ActivitySource extra.
                    val wasAccountless = App.appStateMachine.isAccountless
                    // Example: accountless with no confirmed user change keeps local data and
                    // reschedules both upload jobs; a confirmed change, or an app that was not
                    // accountless, wipes the data instead.
                    if (!userChangeConfirmed && App.appStateMachine.isAccountless) {
                        App.appStateMachine.setAccountless(false)
                        Logger.debug("Rescheduling DataUploadJob and ActiveSensorUploadJob to finish uploading data the user had while accontless.")
                        DataUploadJob.schedule(context)
                        ActiveSensorUploadJob.scheduleUpload(context)
                    } else {
                        wipeData()
                    }

                    // Cleared again here so the wipe path also leaves the app in account mode.
                    App.appStateMachine.setAccountless(false)
                    // Was accountless leads to ACCOUNT_LOGIN_ACTIVITY; otherwise
                    // APP_TOUR_ACTIVITY.
                    val activitySource = if (wasAccountless) {
                        ActivitySource.ACCOUNT_LOGIN_ACTIVITY
                    }else{
                        ActivitySource.APP_TOUR_ACTIVITY
                    }

                    ConsentPreferences.setSkippedRegistration(context, false)
                    ConsentPreferences.setRegistered(context, true)

                    reportAccountEvent("account_created")
                    // nextIntentSource takes priority; HomeActivity is the fallback when it is
                    // absent or returns null.
                    val intent = nextIntentSource?.get() ?: HomeActivity.newIntent(context)
                    ActivitySource.putSourceExtra(intent, activitySource).startFrom(context, Direction.FORWARD)
                }
            }
            Logger.tag(tag).debug("Done with performNetworkRequest()")
            Logger.tag(tag).debug("----------")
        }
    }

    /**
     * Called from the registration coroutine. It clears the session, resets both consents to
     * false, clears alarms and the account, and cancels the listed notifications while a loading
     * dialog is shown.
     */
    suspend fun wipeData() {
        SessionCleaner.clear(App.fromContext(this))
        loadingDialog = PassingObjects.Dialog.progress(this, false, R.string.loading).show()
        ConsentPreferences.setDataSharingConsent(this, false)
        ConsentPreferences.setMarketingConsent(this, false)
        DataManager.clearAlarms(this, notifier)
        networkService?.let { DataManager.clearAccount(this, it) }
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).apply {
            cancel("SensorActive", 0)
            cancel("SensorExpiring1Day", 0)
            cancel("SensorExpiring3Day", 0)
            cancel("SensorExpiring60Minutes", 0)
            cancel("SensorExpired", 0)
            cancel("SensorWarmup", 0)
            cancel("TimerExpiration", 0)
            cancel("AlarmExpiration", 0)
            cancel("DataUpload", 0)
            cancel("VrcFailure", 0)
            cancel("SendLogsFailed", 0)
            // alarms
            cancel("HighGlucose", 0)
            cancel("LowGlucose", 0)
            cancel("FixLowGlucose", 0)
            cancel("SignalLoss", 0)
            cancel("AlarmsUnavailable", 0)
        }
        loadingDialog?.dismissSafely("destroying dialogWipeData; finished")
    }

    companion object
}
