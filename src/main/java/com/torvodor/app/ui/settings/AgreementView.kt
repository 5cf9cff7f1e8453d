package com.torvodor.app.ui.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.jaldalin.app.us.R
import com.torvodor.app.core.App
import com.torvodor.app.core.state.AgreementExit
import com.torvodor.app.network.AgreementType
import com.torvodor.app.network.NetworkService
import com.torvodor.app.types.ActivitySource
import unnamed.ActivityComponent
import unnamed.Agreement
import unnamed.AgreementFragment
import unnamed.AgreementPresenter
import unnamed.AppComponent2
import unnamed.BaseActivity2
import unnamed.HipaaAgreementFragment
import unnamed.Logger
import unnamed.RegularAgreementFragment
import javax.inject.Provider

/**
 * Shows the agreements the user has still to accept, one page each (AgreementFragment): the HIPAA
 * authorization on its own page (HipaaAgreementFragment), laid over the page before it, the others
 * (terms of use, privacy notice, RWE consent) on a regular page (RegularAgreementFragment). The
 * pages take the user's answers; this host builds each page's presenter, moves on to the next
 * agreement, and when all are answered goes on to the screen the app's launch intent picks.
 */
class AgreementView : BaseActivity2(), AgreementFragment.OnNextClickedListener {
    private var agreements: List<Agreement> = emptyList()
    private var pendingVersions: ArrayList<Int>? = null
    private var index = 0
    private var nextIntent: Provider<Intent>? = null
    private lateinit var title: TextView

    override fun injectDependencies(activityComponent: ActivityComponent) {
        val component = activityComponent as AppComponent2
        component.injectActivity(this)
        nextIntent = component.intentProvider
        val all = component.alarmListProvider.get()
        val types = intent.getStringArrayListExtra(EXTRA_AGREEMENTS) ?: arrayListOf()
        agreements = types.mapNotNull { name -> all.firstOrNull { it.type.name == name } }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.agreement_view)
        title = findViewById(R.id.agreement_title)
        pendingVersions = intent.getIntegerArrayListExtra("pending_versions")
        App.appStateMachine.agreementPending = true
        // The flow is left at the caller's exit (unless one is recorded) until every agreement is answered.
        if (!App.appStateMachine.hasAgreementExit()) {
            App.appStateMachine.saveAgreementExit(AgreementExit.values()[intent.getIntExtra(EXTRA_EXIT, AgreementExit.NONE.ordinal)])
        }
        index = savedInstanceState?.getInt(STATE_INDEX, 0) ?: 0
        if (savedInstanceState == null) showAgreement() else agreements.getOrNull(index)?.let { title.setText(titleOf(it.type)) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(STATE_INDEX, index)
    }

    private fun showAgreement() {
        val agreement = agreements.getOrNull(index) ?: return done()
        title.setText(titleOf(agreement.type))
        val pages = supportFragmentManager.beginTransaction()
        if (agreement.type == AgreementType.HIPAA) {
            pages.add(R.id.agreement_container, HipaaAgreementFragment())
        } else {
            pages.replace(R.id.agreement_container, RegularAgreementFragment())
        }
        pages.commit()
    }

    override fun createPresenter(checkBox: CheckBox?, checkBoxText: TextView?, hipaaRadioGroup: RadioGroup?, hipaaYesRadioButton: RadioButton?,
                                 acceptButton: Button?, declineButton: Button?, agreementWebView: WebView?,
                                 listener: AgreementFragment.OnNextClickedListener?): AgreementPresenter =
        AgreementPresenter(this, listener, agreements.getOrNull(index), pendingVersions?.getOrNull(index) ?: -1,
            intent.getBooleanExtra(EXTRA_IS_UPDATE, false), App.appStateMachine.currentState,
            checkBox, checkBoxText, hipaaRadioGroup, hipaaYesRadioButton, acceptButton, declineButton, agreementWebView)

    override fun onNextClicked() {
        index++
        showAgreement()
    }

    private fun done() {
        Logger.tag("AGREEMENTS").info("All agreements answered")
        App.appStateMachine.agreementPending = false
        App.appStateMachine.saveAgreementExit(AgreementExit.NONE)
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
