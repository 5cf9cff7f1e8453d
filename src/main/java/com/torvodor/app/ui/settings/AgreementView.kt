package com.torvodor.app.ui.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.jaldalin.app.us.R
import com.torvodor.app.core.App
import com.torvodor.app.core.state.AgreementExit
import com.torvodor.app.jobs.ConsentResponseUploadJob
import com.torvodor.app.network.AgreementType
import com.torvodor.app.network.NetworkService
import com.torvodor.app.types.ActivitySource
import com.torvodor.app.ui.common.NetworkErrorHandler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import unnamed.ActivityComponent
import unnamed.Agreement
import unnamed.AppComponent2
import unnamed.BaseActivity2
import unnamed.DependencyHolder
import unnamed.Logger
import unnamed.Provider2

/**
 * Shows the agreements the user has still to accept, one after the other: the agreement's text
 * from the web service, a box to tick and accept or decline. Accepting records the version the
 * user accepted (an accepted HIPAA or RWE consent is also uploaded); when all are accepted the app goes on to the screen its launch intent picks.
 * Declining leaves the screen by the exit the caller gave.
 */
class AgreementView : BaseActivity2() {
    private var agreements: List<Agreement> = emptyList()
    private var pendingVersions: ArrayList<Int>? = null
    private var index = 0
    private var version = -1
    private var exit = AgreementExit.NONE
    private var accountId: DependencyHolder<String>? = null
    private var nextIntent: Provider2<Intent>? = null
    private lateinit var title: TextView
    private lateinit var webView: WebView
    private lateinit var checkBox: CheckBox
    private lateinit var acceptButton: Button

    override fun injectDependencies(activityComponent: ActivityComponent) {
        val component = activityComponent as AppComponent2
        hipaaConsentType = component.urgentLowAlarmProvider.get()
        rweConsentType = component.predictiveAlarmProvider.get()
        navigator = component.sessionProvider.get()
        clock = component.contextProvider.get()
        layoutHolder = component.clockFormatProvider.get()
        scanSoundState = component.scanSoundValueProvider
        agreementRepository = component.tokenProvider.get()
        pendingCountState = component.snoozeMinutesProvider.get()
        highThreshold = component.highThresholdProvider.get()
        lastAgreementCheckTime = component.timestampProvider.get()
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
        accountId = component.alertSoundProvider.get()
        nextIntent = component.intentProvider
        val all = component.alarmListProvider.get()
        val types = intent.getStringArrayListExtra(EXTRA_AGREEMENTS) ?: arrayListOf()
        agreements = types.mapNotNull { name -> all.firstOrNull { it.type.name == name } }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.agreement_view)
        title = findViewById(R.id.agreement_title)
        webView = findViewById(R.id.agreement_webView)
        checkBox = findViewById(R.id.agreement_checkBox)
        acceptButton = findViewById(R.id.agreement_accept)
        exit = AgreementExit.values()[intent.getIntExtra(EXTRA_EXIT, AgreementExit.NONE.ordinal)]
        pendingVersions = intent.getIntegerArrayListExtra("pending_versions")
        index = savedInstanceState?.getInt(STATE_INDEX, 0) ?: 0
        checkBox.setOnCheckedChangeListener { _, checked -> acceptButton.isEnabled = checked }
        acceptButton.setOnClickListener { accept() }
        findViewById<Button>(R.id.agreement_decline).setOnClickListener { decline() }
        App.appStateMachine.agreementPending = true
        showAgreement()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(STATE_INDEX, index)
    }

    private fun showAgreement() {
        if (index >= agreements.size) {
            done()
            return
        }
        val agreement = agreements[index]
        title.setText(titleOf(agreement.type))
        checkBox.isChecked = false
        acceptButton.isEnabled = false
        val account = accountId?.get().orEmpty()
        val known = pendingVersions?.getOrNull(index)
        val versions = if (known != null) io.reactivex.rxjava3.core.Observable.just(known)
                       else agreementRepository.fetchVersion(account, agreement.type)
        disposables.add(versions
            .flatMap { found -> version = found; agreementRepository.fetchAgreement(agreement.type, account, found) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ path -> webView.loadUrl(if (path.startsWith("file:") || path.startsWith("http")) path else File(path).toURI().toString()) },
                { error -> NetworkErrorHandler.handleNetworkError(this, error, R.string.defaultNetworkErrorMessage) { _, _ -> decline() } }))
    }

    private fun accept() {
        val agreement = agreements[index]
        Logger.tag("AGREEMENTS").info("Accepted %s version %s", agreement.type, version)
        agreement.setAcceptedVersion(version)
        when (agreement.type) {
            AgreementType.HIPAA -> ConsentResponseUploadJob.scheduleUpload(applicationContext, ConsentResponseUploadJob.ConsentJobType.HIPAA, true)
            AgreementType.RWE -> ConsentResponseUploadJob.scheduleUpload(applicationContext, ConsentResponseUploadJob.ConsentJobType.RWE, true)
            else -> {}
        }
        index++
        showAgreement()
    }

    private fun decline() {
        Logger.tag("AGREEMENTS").info("Declined agreements, exit %s", exit)
        App.appStateMachine.agreementPending = false
        App.appStateMachine.saveAgreementExit(exit)
        finish()
    }

    private fun done() {
        App.appStateMachine.agreementPending = false
        nextIntent?.get()?.let { startActivity(it) }
        finish()
    }

    companion object {
        const val EXTRA_AGREEMENTS = "extra_agreement_types"
        const val EXTRA_EXIT = "extra_agreement_exit"
        const val EXTRA_IS_UPDATE = "extra_agreement_is_update"
        private const val STATE_INDEX = "agreement_index"

        private fun titleOf(type: AgreementType): Int = when (type) {
            AgreementType.TERMS_OF_USE -> R.string.termsOfUseTitle
            AgreementType.PRIVACY_NOTICE -> R.string.privacyNoticeTitle
            AgreementType.HIPAA -> R.string.hipaa_auth
            AgreementType.RWE -> R.string.rweConsentTitle
            AgreementType.NOVO_RESEARCH -> R.string.novoResearchTitle
        }

        /** The screen for these agreements; null without a context or without agreements. */
        @JvmStatic
        @JvmOverloads
        fun createIntent(
            context: Context?,
            agreements: ArrayList<Agreement>?,
            exit: AgreementExit,
            isUpdate: Boolean = false,
            activitySource: ActivitySource = ActivitySource.NONE
        ): Intent? {
            if (context == null || agreements.isNullOrEmpty()) {
                return null
            }
            val intent = Intent(context, AgreementView::class.java)
                .putStringArrayListExtra(EXTRA_AGREEMENTS, ArrayList(agreements.map { it.type.name }))
                .putExtra(EXTRA_EXIT, exit.ordinal)
                .putExtra(EXTRA_IS_UPDATE, isUpdate)
            return ActivitySource.putSourceExtra(intent, activitySource)
        }

        /** The screen for new versions of agreements the user had accepted. */
        fun buildAgreementIntent(context: Context?, agreements: List<Agreement>): Intent? =
            createIntent(context, ArrayList(agreements), AgreementExit.NONE, true)

        /**
         * Opens the agreements the user has still to accept, or, when there are none, the screen
         * the app's launch intent picks.
         */
        fun showNextAgreement(activity: Activity?, networkService: NetworkService?, activitySource: ActivitySource,
                              agreements: List<Agreement>?) {
            activity ?: return
            val pending = agreements.orEmpty().filter { !it.isAccepted }
            val intent = createIntent(activity, ArrayList(pending), AgreementExit.NONE, false, activitySource)
                ?: (App.appComponent as AppComponent2).intentProvider.get()
            Logger.tag("AGREEMENTS").debug("Next agreement screen %s (signed in: %s)", intent, networkService?.isLoggedIn())
            activity.startActivity(intent)
        }
    }
}
