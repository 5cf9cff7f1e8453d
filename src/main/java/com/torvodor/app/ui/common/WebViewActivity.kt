/*
 * Shows a web page, an in-app labeling document or a paged sensor and glucose help guide, picking
 * the layout, title and content from the launching intent's action and extras. onCreate relies on
 * the services set by injectDependencies. It creates the shared progress dialog, may run a
 * Connected Apps consent check on a coroutine, picks a WebViewClient from the client-type extra
 * and then branches on the action. Labeling downloads run through RxJava and report progress to
 * the dialog through the static progressCallback. A parent-password wait flag survives restarts
 * through the saved state, and onActivityResult clears it.
 */
package com.torvodor.app.ui.common

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.ViewSwitcher

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.jaldalin.app.us.R
import com.torvodor.app.core.App
import com.torvodor.app.core.ConfigTag
import com.torvodor.app.network.LabelingType
import com.torvodor.app.network.NetworkService
import com.torvodor.app.types.GlucoseUnit
import com.torvodor.app.types.PassingObjects.Dialog
import com.torvodor.app.ui.account.ParentPasswordActivity
import com.torvodor.app.util.webviews.WebViewClientType
import com.torvodor.app.util.webviews.clients.WVCConnectedApps
import com.torvodor.app.util.webviews.clients.WVCCore
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.internal.functions.Functions

import java.lang.ref.WeakReference
import java.util.regex.Matcher
import kotlin.coroutines.cancellation.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.ActivityComponent
import unnamed.AppComponent2
import unnamed.ActivityErrorConsumer
import unnamed.AlarmSettingsBase
import unnamed.ColorUtils
import unnamed.DeviceRegistration
import unnamed.GlucoseHelpPagerAdapter
import unnamed.LabelingResourceConsumer
import unnamed.Logger
import unnamed.MutableValue
import unnamed.ProgressDialogSubscribeConsumer
import unnamed.ProgressDialogTerminateAction
import unnamed.SensorHelpFragment
import unnamed.LocaleUtils
import unnamed.WVCUtils
import io.reactivex.rxjava3.schedulers.Schedulers

class WebViewActivity : AlarmSettingsBase() {

    companion object {
        /**
         * Static and weak, so the shared callback can reach the dialog of whichever activity set
         * it last without keeping that dialog alive; each onCreate replaces it.
         */
        @JvmField
        var progressDialogRef: WeakReference<Dialog.Generic> = WeakReference(null)

        // Passed to the labeling service to report progress to the progress dialog's bar
        @JvmField
        var progressCallback: ProgressCallback = object : ProgressCallback {
            // Looks the dialog up on every call; if it was collected, has no custom view, or no
            // such bar is found, the update is dropped.
            override fun onProgress(progress: Int) {
                val baseDialog: Dialog.Generic? = progressDialogRef.get()
                if (baseDialog != null) {
                    val pb =
                        baseDialog.activity?.findViewById<ProgressBar>(R.id.ll_alertDialog_determ_progress_bar)
                    if (baseDialog.customView != null && pb != null) {
                        pb.progress = progress
                    }
                }
            }
        }
    }

    private var alternateTitle: String? = null
    private var url: String? = null
    /**
     * Set to true just before the parent password screen starts and back to false in
     * onActivityResult. It is saved in onSaveInstanceState so a restored activity does not run the
     * consent check again.
     */
    private lateinit var waitingForParentPassword: MutableValue<Boolean>
    /**
     * Set once the first unrecoverable consent error is shown. The same object is handed to
     * WVCConnectedApps, so both hold one flag.
     */
    private lateinit var shownUnrecoverableError: MutableValue<Boolean>

    /**
     * Raw intent extra used as an index into WebViewClientType.Kind.values(); it is 0 when the
     * extra is absent.
     */
    private var webViewClientTypeIndex = 0

    private lateinit var webViewClientType: WebViewClientType.Kind
    private var webViewClient: WebViewClient? = null
    private var webView: WebView? = null
    private var viewSwitcher: ViewSwitcher? = null
    private var glucoseUnit: GlucoseUnit? = null
    private var networkService: NetworkService? = null

    /**
     * Needs webViewClientType, so it must not be read before onCreate assigns it.
     */
    private val isConnectedAppsMode: Boolean
        get() = webViewClientType == WebViewClientType.Kind.CONNECTED_APPS

    private var account: DeviceRegistration? = null
    /**
     * Stays null until injectDependencies computes it; the Connected Apps client is given 1 in
     * that case.
     */
    private var versionCode: Int? = null

    /**
     * Fills inherited fields and this class's own services from the component. A null component
     * returns before any field is set, and a component that is not an AppComponent2 throws on the
     * cast. Some fields receive the provider object itself rather than a value from get().
     */
    public override fun injectDependencies(applicationComponent: ActivityComponent?) {
        if (applicationComponent == null) {
            return
        }
        val component = applicationComponent as AppComponent2
        hipaaConsentType = component.urgentLowAlarmProvider.get()
        rweConsentType = component.predictiveAlarmProvider.get()
        navigator = component.sessionProvider.get()
        clock = component.contextProvider.get()
        layoutHolder = component.clockFormatProvider.get()
        scanSoundState = component.scanSoundValueProvider
        agreementRepository = component.tokenProvider.get()
        pendingCountState = component.snoozeMinutesProvider.get()
        lastAgreementCheckTime = component.timestampProvider.get()
        highThreshold = component.highThresholdProvider.get()
        launchIntentSubject = component.intentProvider
        agreementStatusSubject = component.dataStoreProvider
        pendingAgreementMap = component.alarmMapProvider
        alarmsEnabledStore = component.connectedProvider.get()
        networkTimeEnabledSubject = component.sensorActiveProvider
        lastSyncTime = component.startTimeProvider.get()
        lastScanTime = component.endTimeProvider.get()
        glucoseUnitState = component.unitProvider
        userSession = component.userProvider.get()
        analytics = component.settingsProvider.get()
        scanController = component.alarmServiceProvider.get()
        notifier = component.notifierProvider.get()
        alarmManagerWrapper = component.alarmManagerWrapperProvider.get()
        glucoseUnit = component.getGlucoseUnit()
        networkService = component.networkServiceProvider.get()

        // Version code built from the x.y.z version name and a fixed suffix
        val matcher: Matcher = LocaleUtils.VERSION_PATTERN.matcher("2.8.2")
        // A version string that fails the pattern throws here, before account is set.
        if (!matcher.matches()) {
            throw RuntimeException("version is not in x.y.z format")
        }
        val major = matcher.group(1)!!.toInt()
        val minor = matcher.group(2)!!.toInt()
        val patch = matcher.group(3)!!.toInt()
        // For "2.8.2": ((2*100+8)*100+2)*10000+9318 = 20802*10000+9318 = 208029318. A minor or
        // patch value of 100 or more would spill into the next part.
        versionCode = ((major * 100 + minor) * 100 + patch) * 10000 + 9318
        account = component.deviceRegistrationProvider.get()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = this.intent
        val action = intent.action
        // The three sensor and glucose help actions need the pager layout; every other action,
        // including none, gets the web view layout.
        if (action == "scanSensor" || action == "applySensor" || action == "glucoseReadings") {
            setContentView(R.layout.sensorhelp_activity)
        } else {
            setContentView(R.layout.activity_web_view)
        }
        url = intent.getStringExtra("url")
        alternateTitle = intent.getStringExtra("alternate_title")
        webViewClientTypeIndex = intent.getIntExtra("web_view_client_type", 0)
        waitingForParentPassword = MutableValue(false)
        shownUnrecoverableError = MutableValue(false)
        // An extra outside the enum's range throws here.
        webViewClientType =
            WebViewClientType.Kind.values()[webViewClientTypeIndex]

        // This must be created before the Connected Apps check, the WVCCore client and the
        // labeling subscriptions below, since they read it. Its cancel button runs onBackPressed
        // first, so cancelling can step back a page in the web view instead of closing.
        progressDialogRef = WeakReference(
            Dialog.progress(this, true, R.string.loading, R.string.cancel) { onBackPressed(); progressDialogRef.get()?.dismiss() }
        )

        // In Connected Apps mode, ask the network service whether the parent password is needed,
        // unless the activity is being restored while already waiting for it.
        if (isConnectedAppsMode && (savedInstanceState == null || !savedInstanceState.getBoolean(
                "waitingForParentPassword",
                false
            ))
        ) {
            // The dialog is shown here and dismissed after the request, whatever its outcome.
            val baseDialog: Dialog.Generic? = progressDialogRef.get()
            val progressDialog: AlertDialog? = baseDialog?.show()

            // Runs on the activity's own coroutine scope, which onDestroy cancels.
            launch {
                val activity = this@WebViewActivity
                val onFailureMethod: ((Throwable?) -> Unit)? = { throwable: Throwable? ->
                    // Only the first unrecoverable error is shown; closing it finishes the activity
                    if (!activity.shownUnrecoverableError.value) {
                        activity.shownUnrecoverableError.value = true
                        NetworkErrorHandler.handleNetworkError(activity, throwable, R.string.defaultNetworkErrorMessage
                        ) { dialog: DialogInterface?, which: Int -> activity.finish() }
                    }
                }

                val callName = "performNetworkRequest"

                Logger.tag(callName).debug("----------")
                Logger.tag(callName).debug("About to perform a network request")
                Logger.tag(callName).debug("\t\tLocation: ${activity.localClassName}")
                Logger.tag(callName).debug("\t\tName: WebViewActivity")
                var throwable: Throwable? = null
                var result: Any? = null
                try {
                    // The blocking read runs on the IO dispatcher so the main thread is not held.
                    // An observable that completes without items gives false, and a missing
                    // service or observable also gives false.
                    result = withContext(Dispatchers.IO) {
                        val service: NetworkService? = activity.networkService
                        val observable = service?.checkCurrentConsent()
                        if (observable != null) {
                            observable.blockingFirst(false)
                        } else {
                            false
                        }
                    }
                } catch (exception: Throwable) {
                    // Cancellation is rethrown so that it ends the coroutine instead of being
                    // handled as a network error.
                    if (exception is CancellationException) throw exception
                    throwable = exception
                    result = null
                }
                Logger.tag(callName).debug("Network request result: $result")

                if (progressDialog != null) {
                    ColorUtils.dismissDialog(progressDialog, "CoroutineUtils.performNetworkRequest()")
                }
                Logger.tag(callName).debug("Dismissed the progress dialog")

                // The safe cast with a false fallback keeps a null or non-Boolean result from
                // throwing here.
                val booleanResult: Boolean = result as? Boolean ?: false

                Logger.tag(callName).debug("The result as a boolean: $booleanResult")

                // The block above leaves result null only when the request threw, so this is the
                // error path. A false result counts as success and does nothing more.
                if (result == null && !booleanResult) {
                    Logger.tag(callName).debug("Request was NOT successful; invoking onFailure() or handling error")
                    if (onFailureMethod == null || onFailureMethod(throwable) == null) {
                        NetworkErrorHandler.showDefaultNetworkError(activity, throwable)
                    }
                } else {
                    Logger.tag(callName).debug("Request was successful; invoking onSuccess()")
                    // Only true leads to the parent password screen; its result comes back to
                    // onActivityResult under request code 0.
                    if (result as Boolean == true) {
                        // Set before the screen starts, so a state save during the switch records
                        // the wait.
                        activity.waitingForParentPassword.value = true
                        Logger.root.debug(
                            "StartingActivity: %s",
                            Intent(activity, ParentPasswordActivity::class.java)
                        )
                        activity.startActivityForResult(
                            Intent(activity, ParentPasswordActivity::class.java), 0
                        )
                    }
                }

                Logger.tag(callName).debug("Done with performNetworkRequest()")
                Logger.tag(callName).debug("----------")
            }
        }

        webView = findViewById(R.id.webView_core)
        viewSwitcher = findViewById(R.id.viewSwitcher)
        // Connected Apps mode takes priority. Otherwise only the compatible-sensors URL gets a
        // title, and the action branches below may replace it.
        val title: String = if (isConnectedAppsMode) {
            getString(R.string.menuConnectedApps)
        } else {
            if (url == App.configManager.getValue(ConfigTag.AndroidCompatibleSensorUrl)) {
                getString(R.string.helpItemTitleCompatibleSensors)
            } else {
                ""
            }
        }
        title?.let { setTitle(it) }
        setupToolbar()
        // For the compatible-sensors page, the up button is shown with a close icon.
        if (url == App.configManager.getValue(ConfigTag.AndroidCompatibleSensorUrl)) {
            val actionBar = supportActionBar
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true)
                actionBar.setHomeAsUpIndicator(R.drawable.ic_close)
            }
        }

        // Any other kind leaves webViewClient null, and that null is passed to setWebViewClient as
        // it is.
        when (webViewClientType) {
            WebViewClientType.Kind.CORE -> {
                // CORE gets the shared progress dialog (null if it was already collected) and the
                // alternate title.
                webViewClient = WVCCore(this, progressDialogRef.get(), alternateTitle)}
            WebViewClientType.Kind.CONNECTED_APPS -> {
                // Receives the same flag object that the consent failure handler checks and sets.
                webViewClient = WVCConnectedApps(this, account, (versionCode ?: 1), shownUnrecoverableError)
            }
            else -> {}
        }

        webView?.setWebViewClient(webViewClient)
        // JavaScript runs but cannot open windows on its own. Pinch zoom works while the on-screen
        // zoom buttons stay hidden.
        webView?.settings?.setJavaScriptCanOpenWindowsAutomatically(false)
        webView?.settings?.setJavaScriptEnabled(true)
        webView?.settings?.setBuiltInZoomControls(true)
        webView?.settings?.setDisplayZoomControls(false)
        // Any action not listed here, or none, falls through to loadWebContent.
        when (intent.action) {
            "scanSensor" -> {
                setTitle(R.string.scanSensorTitle)
                setupSensorHelpPager()
            }
            "applySensor" -> {
                setTitle(R.string.applySensorTitle)
                setupSensorHelpPager()
            }
            "glucoseReadings" -> {
                setTitle(R.string.helpItemTitleGlucoseHelp)
                // Builds the same pager and dots as setupSensorHelpPager, but with the glucose
                // help adapter.
                setupToolbar()
                val pager = findViewById<ViewPager2>(R.id.viewPager)
                val indicator = findViewById<DotsIndicator>(R.id.pageIndicator)

                pager.setAdapter(GlucoseHelpPagerAdapter(this, this))
                indicator.setViewPager2(pager)
            }
            "showManual" -> {
                setTitle(R.string.helpItemTitleUserGuide)
                val progressDialog = progressDialogRef.get()
                // The download runs on the IO scheduler and delivers on the main thread. The
                // progress dialog hooks run on subscribe and on termination, and progressCallback
                // feeds the dialog's bar. The disposable is kept in the inherited disposables. Any
                // unit other than mg/dL, including a null unit, requests the mmol manual.
                disposables.add(agreementRepository.fetchUserManual(
                    if (GlucoseUnit.MG_PER_DECILITER == glucoseUnit) "mg" else "mmol", progressCallback
                ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(ProgressDialogSubscribeConsumer(progressDialog))
                .doOnTerminate(ProgressDialogTerminateAction(progressDialog))
                .subscribe(LabelingResourceConsumer(this), ActivityErrorConsumer(this), Functions.EMPTY_ACTION))
            }
            "showQRG" -> {
                setTitle(R.string.quickReferenceGuide)
                val progressDialog = progressDialogRef.get()
                // Same chain as the user manual, keyed by a LabelingType instead of a unit.
                disposables.add(agreementRepository.fetchLabeling(LabelingType.QUICK_RESOURCE_GUIDE, progressCallback)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(ProgressDialogSubscribeConsumer(progressDialog))
                    .doOnTerminate(ProgressDialogTerminateAction(progressDialog))
                    .subscribe(LabelingResourceConsumer(this), ActivityErrorConsumer(this), Functions.EMPTY_ACTION))
            }
            "showProductInsert" -> {
                setTitle(R.string.product_insert)
                val progressDialog = progressDialogRef.get()
                // Same labeling chain for the product insert.
                disposables.add(agreementRepository.fetchLabeling(LabelingType.PRODUCT_INSERT, progressCallback)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(ProgressDialogSubscribeConsumer(progressDialog))
                    .doOnTerminate(ProgressDialogTerminateAction(progressDialog))
                    .subscribe(LabelingResourceConsumer(this), ActivityErrorConsumer(this), Functions.EMPTY_ACTION))
            }
            "showSafetyInformation" -> {
                setTitle(R.string.safetyInformation)
                val progressDialog = progressDialogRef.get()
                // Same labeling chain for the safety information.
                disposables.add(agreementRepository.fetchLabeling(LabelingType.SAFETY_INFORMATION, progressCallback)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(ProgressDialogSubscribeConsumer(progressDialog))
                    .doOnTerminate(ProgressDialogTerminateAction(progressDialog))
                    .subscribe(LabelingResourceConsumer(this), ActivityErrorConsumer(this), Functions.EMPTY_ACTION))
            }
            "showQSG" -> {
                setTitle(R.string.quickStartGuide)
                val progressDialog = progressDialogRef.get()
                // Same labeling chain for the quick start guide.
                disposables.add(agreementRepository.fetchLabeling(LabelingType.QUICK_START_GUIDE, progressCallback)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(ProgressDialogSubscribeConsumer(progressDialog))
                    .doOnTerminate(ProgressDialogTerminateAction(progressDialog))
                    .subscribe(LabelingResourceConsumer(this), ActivityErrorConsumer(this), Functions.EMPTY_ACTION))
            }
            "showInsulinPenUserGuide" -> {
                setTitle(R.string.novoInsulinPenUserGuide)
                val progressDialog = progressDialogRef.get()
                // Same labeling chain for the insulin pen user guide.
                disposables.add(agreementRepository.fetchLabeling(LabelingType.INSULIN_PEN_USER_GUIDE, progressCallback)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(ProgressDialogSubscribeConsumer(progressDialog))
                    .doOnTerminate(ProgressDialogTerminateAction(progressDialog))
                    .subscribe(LabelingResourceConsumer(this), ActivityErrorConsumer(this), Functions.EMPTY_ACTION))
            }
            else -> loadWebContent()
        }
    }

    override fun onDestroy() {
        // Cancelling first stops a running consent coroutine before teardown; its
        // CancellationException is rethrown rather than shown as an error.
        cancel("WebViewActivity destroyed; cancelling coroutine scope")
        super.onDestroy()
    }


    /**
     * requestCode is not checked. In Connected Apps mode any returning result clears the wait
     * flag, and anything other than RESULT_OK closes the activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (isConnectedAppsMode) {
            waitingForParentPassword.value = false
            if (resultCode != Activity.RESULT_OK) {
                finish()
            }
        }

    }

    /**
     * With a web view, back either steps back in its history or finishes, and never reaches super.
     * The progress dialog's cancel button calls this as well.
     */
    override fun onBackPressed() {
        if (webView != null) {
            if (webView!!.canGoBack()) {
                webView!!.goBack()
            } else {
                finish()
            }
        } else {
            // Reached only when no webView_core view was found in the layout.
            super.onBackPressed()
        }
    }

    /**
     * Shared by the scan and apply sensor actions; the step list for the intent's action sets the
     * page count.
     */
    fun setupSensorHelpPager() {
        setupToolbar()
        val pager = findViewById<ViewPager2>(R.id.viewPager)
        val indicator = findViewById<DotsIndicator>(R.id.pageIndicator)

        pager.setAdapter(object : FragmentStateAdapter(this@WebViewActivity) {

            // Reads the intent on each call, so the count follows the intent's current action.
            override fun getItemCount(): Int {
                return SensorHelpFragment.stepsFor(intent.action).size
            }

            override fun createFragment(position: Int): Fragment {
                val action = intent.action
                val fragment: SensorHelpFragment = SensorHelpFragment()
                val args = Bundle()
                // The zero-based position goes in as stepNumber together with the action, so the
                // fragment can be rebuilt from its arguments alone.
                args.putInt("stepNumber", position)
                args.putString("action", action)
                fragment.arguments = args
                return fragment
            }
        })
        indicator.setViewPager2(pager)
    }

    /**
     * Called for every action that has no branch of its own.
     */
    fun loadWebContent() {
        // These locals are read again from the intent only for logging; the loading below uses the
        // url field and the mode set in onCreate.
        val url = intent.getStringExtra("url")
        val alternateTitle =
            intent.getStringExtra("alternate_title")
        val webViewClientType =
            intent.getIntExtra("web_view_client_type", 0)

        Logger.root.debug(
            "Extra! Extra! Read all about it!\nURL=$url\nAlternate Title=$alternateTitle\nWebView Client Type=$webViewClientType",
            *arrayOfNulls<Any>(0)
        )
        // Moves the switcher to its next child before the load starts.
        viewSwitcher?.showNext()
        val view = webView
        if (view != null) {
            if (isConnectedAppsMode) {
                // Connected Apps mode loads the account's consent URL instead of the url extra; it
                // is null if no account was injected.
                val consentUrl: String? = account?.consentUrl
                Logger.root.info("Loading URL: $consentUrl")
                WVCUtils.loadUrl(
                    consentUrl, "", view, applicationContext
                )
            } else {
                WVCUtils.loadUrl(
                    this.url, "", view, applicationContext
                )
            }
        }
    }

    /**
     * Only Connected Apps mode saves the flag; onCreate reads it back to decide whether to skip
     * the consent check.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)

        if (isConnectedAppsMode) {
            savedInstanceState.putBoolean(
                "waitingForParentPassword", waitingForParentPassword.value
            )
        }

    }

    /**
     * Receives progress values from the labeling fetches; the companion implementation writes each
     * value straight into the dialog's progress bar.
     */
    interface ProgressCallback {
        fun onProgress(progress: Int)
    }
}
