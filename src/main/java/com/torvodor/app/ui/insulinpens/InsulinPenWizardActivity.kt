/*
 * Runs the insulin pen setup wizard screen and handles the NFC pen scans made from it. When
 * setBottomNavVisible has enabled scanning, processPenScan shows a progress dialog and starts
 * scanMeta in the main scope with the consumer that onCreate builds. The consumer checks each
 * successful result against the serial numbers in the EXTRA_PEN_DATA_LIST extra, passes new pens
 * to the callback set through setPenScanCallback, and answers failures and errors with an error
 * dialog. Every handled outcome clears App.nfcScanChannelOpen, and so does onDestroy.
 * onBackPressed chooses a destination from the launch extras, nfcRestartPending and the fragment
 * currently shown.
 */
package com.torvodor.app.ui.insulinpens

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.nfc.Tag
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.activity.OnBackPressedDispatcher
import com.jaldalin.app.us.R
import com.jaldalin.penabstractionservice.constants.PenDoseErrors
import com.jaldalin.penabstractionservice.constants.PenScanErrors
import com.jaldalin.penabstractionservice.nfc.results.PenData
import com.jaldalin.penabstractionservice.nfc.results.PenScanResults
import com.torvodor.app.core.App
import com.torvodor.app.core.AppError
import com.torvodor.app.insulinpens.models.PenInfo
import com.torvodor.app.network.NetworkService
import com.torvodor.app.services.EventLogService
import com.torvodor.app.types.PassingObjects.Dialog
import com.torvodor.app.ui.HomeActivity
import com.torvodor.app.ui.insulinpens.selection.pen.IPSelectionFragment
import com.torvodor.app.ui.insulinpens.setupcomplete.IPSetupCompleteFragment
import com.torvodor.app.util.extensions.Direction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import unnamed.ActivityComponent
import unnamed.AppComponent2
import unnamed.BaseActivity2
import unnamed.Logger
import unnamed.PenListHost
import unnamed.ResultsConsumer
import unnamed.dismissDialog
import unnamed.dismissSafely
import unnamed.runPendingCheck
import unnamed.launchActivity
import kotlin.coroutines.CoroutineContext
import javax.inject.Provider

class InsulinPenWizardActivity : BaseActivity2(), CoroutineScope, PenListHost {

    /**
     * A null component leaves every property unset, and a component of any other type makes the
     * cast throw ClassCastException.
     */
    override fun injectDependencies(component: ActivityComponent?) {
        component?.let {
            with(it as AppComponent2) {
                hipaaConsentType = urgentLowAlarmProvider.get()
                rweConsentType = predictiveAlarmProvider.get()
                navigator = sessionProvider.get()
                clock = contextProvider.get()
                layoutHolder = clockFormatProvider.get()
                // Some assignments, this one included, store the provider object itself rather
                // than the result of calling get().
                scanSoundState = scanSoundValueProvider
                agreementRepository = tokenProvider.get()
                pendingCountState = snoozeMinutesProvider.get()
                highThreshold = highThresholdProvider.get()
                lastAgreementCheckTime = timestampProvider.get()
                launchIntentSubject = intentProvider
                agreementStatusSubject = dataStoreProvider
                pendingAgreementMap = alarmMapProvider
                alarmsEnabledStore = connectedProvider.get()
                networkTimeEnabledSubject = sensorActiveProvider
                lastSyncTime = startTimeProvider.get()
                lastScanTime = endTimeProvider.get()
                glucoseUnitState = unitProvider
                userSession = userProvider.get()
                analytics = settingsProvider.get()
                scanController = alarmServiceProvider.get()
                networkService = networkServiceProvider.get()
                intentLauncher = intentProvider
            }
        }
    }

    /**
     * coroutineContext is taken from this MainScope, so the activity's own CoroutineScope and
     * mainScope are one scope, and cancel() in onDestroy stops coroutines launched in either.
     */
    private val mainScope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = mainScope.coroutineContext

    /**
     * Assigned in onCreate and handed to scanMeta on every scan.
     */
    private lateinit var consumer: ResultsConsumer
    /**
     * Holds the latest error dialog, which is dismissed before the next result dialog appears and
     * again in onDestroy.
     */
    private var errorDialog: AlertDialog? = null
    private var progressDialog: AlertDialog? = null
    override var networkService: NetworkService? = null

    /**
     * Stays false until setBottomNavVisible(true); while false, processPenScan never starts its
     * own scan.
     */
    private var scanAllowed: Boolean = false
    /**
     * Reset to false when a scan starts and in onError, and set to true by the first onResults, so
     * further onResults calls for the same scan are ignored.
     */
    private var scanHandled: Boolean = false

    /**
     * Invoked only for successful results whose pen is not a duplicate; while it is null, such
     * results are dropped.
     */
    private var resultCallback: ((PenScanResults) -> Unit)? = null

    override var intentLauncher: Provider<Intent>? = null
    override val backPressedDispatcher: OnBackPressedDispatcher by lazy { onBackPressedDispatcher }
    /**
     * Decides whether a tag that arrives while scanning is not allowed goes to
     * super.processPenScan.
     */
    private var defaultScanFallback: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflate the layout first
        setContentView(R.layout.activity_insulin_pen_wizard)

        setupToolbar()

        // The default empty string means no pen is selected. penInfo is used only to choose the
        // error code prefix, and malformed JSON makes decodeFromString throw.
        val sharedPreferences = getSharedPreferences(this.packageName, Context.MODE_PRIVATE)
        val penString = sharedPreferences?.getString("selected_pen", "") ?: ""
        val penInfo: PenInfo? = if (penString != "") {
            Json.decodeFromString<PenInfo>(penString)
        } else null

        // Read once here, so a change to this preference takes effect only when the activity is
        // created again.
        val isPenErrorCheckEnabled =
            this.getSharedPreferences(this.packageName, Context.MODE_PRIVATE)
                ?.getBoolean("override_pen_error_enable", false) ?: false

        // Both lambdas capture penInfo and isPenErrorCheckEnabled from this onCreate call.
        consumer = ResultsConsumer(
            onResults = {
                progressDialog?.dismiss()
                if (!scanHandled) {
                    scanHandled = true
                    Logger.info("onResults")

                    // When the override preference is on, a non-null result is forced to fail with
                    // DOSE_ERROR and so always takes the dose-error branch below.
                    if (isPenErrorCheckEnabled) {
                        it?.success = false
                        it?.penScanError = PenScanErrors.DOSE_ERROR
                    }

                    // A null result counts as a failure and, since its penScanError is not
                    // DOSE_ERROR, gets the generic scan-failed text.
                    if (it != null && it.success) {
                        Logger.info("Insulin pen scan succeeded [${it.penData.id}]")

                        // we only want one across multiple scans in a row, if they happen
                        errorDialog?.let { dialog ->
                            dialog.dismissSafely("we only want one across multiple scans in a row")
                        }

                        progressDialog?.let { dialog -> dialog.dismissDialog("scan success") }

                        // The extra must hold an ArrayList<PenData>, and pens are matched by
                        // serial number only. If the list holds serial X and the scanned pen is X,
                        // the duplicate dialog appears and the callback is skipped. Without the
                        // extra, no pen counts as a duplicate.
                        val insulinPenDuplicate = this.intent.hasExtra("EXTRA_PEN_DATA_LIST")
                            && (this.intent.getSerializableExtra("EXTRA_PEN_DATA_LIST") as ArrayList<PenData>)
                            .any { pen -> pen.serialNumber == it.penData.serialNumber }
                        if (!insulinPenDuplicate) {
                            resultCallback?.invoke(it)
                        } else {
                            // OK sets EXTRA_GO_HOME_ON_BACK on this activity's intent and then
                            // calls onBackPressed, whose allowHome branch then launches
                            // HomeActivity.
                            Dialog
                                .okResTitle(
                                    this,
                                    R.string.newPenAddDuplicateErrorTitle,
                                    R.string.newPenAddDuplicateErrorMessage
                                ) { _, _ ->
                                    this.intent.putExtra("EXTRA_GO_HOME_ON_BACK", true)
                                    onBackPressed()
                                }
                                .show()
                        }
                        Logger.info("[NFC] scan process ended")
                        // Cleared whether or not the pen was a duplicate.
                        App.nfcScanChannelOpen = false

                    } else {
                        // we only want one across multiple scans in a row, if they happen
                        errorDialog?.let { dialog ->
                            dialog.dismissSafely("we only want one across multiple scans in a row")
                        }

                        progressDialog?.let { dialog -> dialog.dismissDialog("scan failure") }

                        var errorTitle: String
                        var errorMessage: String
                        var dosePenErrors: List<PenDoseErrors>? = null

                        if (it?.penScanError == PenScanErrors.DOSE_ERROR) {
                            // Only the first dose's errors are examined; with the override on,
                            // they are replaced by a single ST_UNRECOVERABLE_ERR.
                            dosePenErrors = it?.doses?.get(0)?.doseErrors
                            if (isPenErrorCheckEnabled) dosePenErrors =
                                arrayListOf(PenDoseErrors.ST_UNRECOVERABLE_ERR)

                            // The prefix is A only when the selected pen's name is exactly
                            // "NovoPen 6". Any other name, or no selected pen, gives B.
                            val errorText = if ("NovoPen 6" == penInfo?.name) {
                                "[A02.4]"
                            } else "[B02.4]"
                            val errorText2 = if ("NovoPen 6" == penInfo?.name) {
                                "[A02.9]"
                            } else "[B02.9]"

                            // Each ST_UNRECOVERABLE_ERR appends one code and a newline, so two of
                            // them on a NovoPen 6 give "[A02.4]\n[A02.4]\n". With no such error,
                            // the format string receives an empty string.
                            var errorCode = ""
                            dosePenErrors?.forEach { error ->
                                when (error) {
                                    // unrecoverable error
                                    PenDoseErrors.ST_UNRECOVERABLE_ERR -> errorCode +=
                                        "$errorText\n"
                                    else -> {
                                        // other errors add nothing to the message
                                    }
                                }
                            }
                            errorMessage = getString(
                                R.string.novo_error_doseScanFailed_message,
                                errorCode
                            )
                            errorTitle = getString(R.string.novo_error_doseScanFailed_title)
                        } else {
                            errorMessage = getString(R.string.novo_error_scanFailed_message)
                            errorTitle = getString(R.string.novo_error_scanFailed_title)
                        }

                        // The dialog is already showing when it is returned, and it is kept so the
                        // next result or onDestroy can dismiss it.
                        errorDialog = createErrorDialog(this, errorTitle, errorMessage)
                        Logger.info("[NFC] scan process ended")
                        App.nfcScanChannelOpen = false
                    }
                }
            },
            onError = {
                progressDialog?.dismiss()
                scanHandled = false

                Logger.info("onError")
                Logger.info("Pen Error Code: %s", it.penScanError.toString())

                var errorTitle: String? = null
                var errorMessage: String? = null
                when (it.penScanError) {
                    // Because onError resets scanHandled, an onResults arriving later is still
                    // processed. An incompatible pen logs its own event code and shows the
                    // incompatible-pen text.
                    PenScanErrors.INVALID_PEN_MODEL -> {
                        EventLogService.logErrorEvent(
                            this,
                            AppError.Reason.PEN_SCAN_INCOMPATIBLE.code
                        )
                        errorTitle = getString(R.string.novo_incompatible_title)
                        errorMessage = getString(R.string.novo_incompatible_message)
                    }

                    // TAG_LOST logs no event and leaves title and message null, so no dialog is
                    // shown. The channel flag is still cleared below.
                    PenScanErrors.TAG_LOST -> {
                        // don't do anything here
                    }

                    else -> {
                        // Every error code other than INVALID_PEN_MODEL and TAG_LOST logs
                        // PEN_SCAN_FAILED and shows the same text as a failed result.
                        EventLogService.logErrorEvent(
                            this,
                            AppError.Reason.PEN_SCAN_FAILED.code
                        )
                        errorTitle = getString(R.string.novo_error_scanFailed_title)
                        errorMessage = getString(R.string.novo_error_scanFailed_message)
                    }
                }

                if (errorTitle != null && errorMessage != null) {
                    errorDialog = createErrorDialog(this, errorTitle, errorMessage)
                }
                Logger.info("[NFC] scan process ended")
                App.nfcScanChannelOpen = false
            }
        )
    }

    /**
     * Cancels the shared scope, which stops a scanMeta coroutine that is still running. The
     * dialogs are dismissed before super.onDestroy.
     */
    override fun onDestroy() {
        cancel("calling onDestroy()")

        errorDialog?.let {
            it.dismissSafely()
        }
        progressDialog?.let {
            it.dismissSafely()
        }

        super.onDestroy()
        // Clearing the flag here covers an activity that closes while a scan is in progress.
        Logger.info("[NFC] scan process ended")
        App.nfcScanChannelOpen = false
    }

    /**
     * Passing null removes the callback, so later successful scans reach no listener.
     */
    override fun setPenScanCallback(listener: ((PenScanResults) -> Unit)?) {
        resultCallback = listener
    }

    /**
     * Only stores the scan gate that processPenScan checks.
     */
    override fun setBottomNavVisible(visible: Boolean) {
        scanAllowed = visible
    }

    /**
     * Only stores whether disallowed scans fall back to the base class handling.
     */
    override fun setLoading(loading: Boolean) {
        defaultScanFallback = loading
    }

    /**
     * A tag either starts this activity's own scan, goes to super when scanning is not allowed but
     * the fallback is set, or is ignored when neither flag is set.
     */
    override fun processPenScan(tag: Tag?) {
        Logger.info("processPenScan($tag); allowScanning=$scanAllowed")

        if (scanAllowed) {
            // Resetting scanHandled lets this scan's first result be processed. A 400 ms one-shot
            // vibration at default amplitude confirms that the tag was detected.
            scanHandled = false
            (getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
                .vibrate(VibrationEffect.createOneShot(400L, VibrationEffect.DEFAULT_AMPLITUDE))

            // Closes any earlier progress dialog so that only the new one is showing.
            progressDialog?.let {
                it.dismissDialog("just in case")
            }
            // Called off the UI thread, this posts the dialog, so progressDialog is assigned only
            // when the posted block runs.
            runOnUiThread {
                progressDialog =
                    Dialog.progress(
                        this,
                        false,
                        R.string.novo_insulinPenScan_progress
                    )
                    .show()
            }
            Logger.info("About to scan insulin pen")
            // When App.penRepository is null, the safe call skips the scan and the consumer is
            // never invoked.
            mainScope.launch {
                // perform the pen scan; the results are delivered to the consumer.
                App.penRepository?.scanMeta(applicationContext, tag, consumer)
            }
        } else if (defaultScanFallback) {
            super.processPenScan(tag)
        }
    }

    /**
     * The branches are checked in order, so the go-home extra wins over a pending NFC restart and
     * both win over the fragment checks.
     */
    override fun onBackPressed() {
        val direction = Direction.BACKWARD
        val allowHome = intent.getBooleanExtra("EXTRA_GO_HOME_ON_BACK", false)
        val allowList = intent.getBooleanExtra("EXTRA_GO_IP_LIST_ON_BACK", false)
        // The first child fragment of the wizard's nav host decides the last branches.
        val fragment = supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment_insulin_pen_wizard)
            ?.childFragmentManager?.fragments?.get(0) as Any

        when {
            allowHome -> {
                launchActivity(
                    destination = HomeActivity.newIntent(this),
                    context = this,
                    direction = direction
                )
            }

            // The flag is cleared before the pen list launches, so it redirects only one back
            // press.
            nfcRestartPending -> {
                nfcRestartPending = false
                launchActivity(
                    destination = InsulinPenListActivity.createIntent(this),
                    context = this,
                    direction = direction
                )
            }

            // With EXTRA_GO_IP_LIST_ON_BACK set, the selection screen falls through to
            // super.onBackPressed. Otherwise, a count of 0 from runPendingCheck opens the benefits
            // screen with EXTRA_FROM_IP_WIZARD, and any other count opens the pen list.
            fragment is IPSelectionFragment && !allowList -> {
                App.penDatabase?.runPendingCheck(scope = mainScope) { count ->
                    if (count == 0)
                        launchActivity(
                            destination = Intent(this, InsulinPenBenefitsActivity::class.java)
                                .putExtra("EXTRA_FROM_IP_WIZARD", true),
                            context = this,
                            direction = Direction.BACKWARD
                        )
                    else
                        launchActivity(
                            destination = InsulinPenListActivity.createIntent(this),
                            context = this,
                            direction = Direction.BACKWARD
                        )
                }
            }

            // Back presses are swallowed on this screen.
            fragment is IPSetupCompleteFragment -> {
                // Do nothing on the setup complete screen
            }

            else -> super.onBackPressed()
        }
    }

    companion object {
        /**
         * Sets the two extras that onBackPressed reads and opens the wizard with a forward
         * transition.
         */
        fun launch(
            activity: Activity,
            goHomeOnBack: Boolean,
            goIpListOnBack: Boolean
        ) {
            launchActivity(
                destination = Intent(activity, InsulinPenWizardActivity::class.java)
                    .putExtra("EXTRA_GO_HOME_ON_BACK", goHomeOnBack)
                    .putExtra("EXTRA_GO_IP_LIST_ON_BACK", goIpListOnBack),
                context = activity,
                direction = Direction.FORWARD
            )
        }

        /**
         * Returns the dialog already shown; the non-null assertion throws NullPointerException if
         * show() returns null.
         */
        fun createErrorDialog(
            activity: InsulinPenWizardActivity,
            errorTitle: String,
            errorMessage: String
        ): AlertDialog {
            // The trailing null is the dialog's action: OK only closes it.
            return Dialog.ok(
                activity,
                R.string.ok,
                errorTitle,
                errorMessage,
                R.drawable.ic_modal_caution,
                null
            ).show()!!
        }
    }
}
