/*
 * Base fragment for one agreement screen: it inflates a subclass layout, wires the Accept and
 * Decline buttons, and hands the views to a presenter built by the host activity. The callbacks
 * must run in order: onAttach requires the host to implement OnNextClickedListener, onCreate
 * fetches the provider once, onCreateView inflates, and onActivityCreated binds views, sets
 * listeners, creates the presenter, then fills content. Accept records HIPAA answers, routes RWE
 * separately, or requires the checkbox and shows a confirmation dialog otherwise. Decline signs
 * out, restarts or returns to country selection. onDestroyView tears down any dialogs the
 * presenter still holds.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.jaldalin.app.us.R
import com.torvodor.app.controllers.settings.AcceptanceDialogCallback
import com.torvodor.app.controllers.settings.AgreementSelectorDialogCallback
import com.torvodor.app.controllers.settings.OnClickDeclineListener
import com.torvodor.app.core.App
import com.torvodor.app.core.state.AgreementExit
import com.torvodor.app.core.state.AppStateValue
import com.torvodor.app.jobs.ConsentResponseUploadJob
import com.torvodor.app.jobs.SignOutUploadJob
import com.torvodor.app.network.AgreementType
import com.torvodor.app.network.NetworkService
import com.torvodor.app.types.ActivitySource
import com.torvodor.app.types.ConsentStatus
import com.torvodor.app.types.PassingObjects
import com.torvodor.app.types.SignOutCancelCallback
import com.torvodor.app.ui.account.AccountLoginActivity
import com.torvodor.app.ui.apptour.AppTourActivity
import com.torvodor.app.ui.setup.CountrySelectionActivity
import com.torvodor.app.util.extensions.Direction

abstract class AgreementFragment : Fragment() {

    /**
     * Assigned in onCreate from the event bus provider; reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var provider: ValueProvider<Unit>

    /**
     * The host context, set in onAttach; it builds the presenter and is also passed into it as the
     * last argument.
     */
    @JvmField
    var listener: OnNextClickedListener? = null
    /**
     * View references filled by bindViews; each stays null when the layout has no view with the
     * matching id.
     */
    @JvmField
    var hipaaRadioGroup: RadioGroup? = null
    @JvmField
    var hipaaYesRadioButton: RadioButton? = null
    @JvmField
    var checkBoxText: TextView? = null
    @JvmField
    var checkBox: CheckBox? = null

    /**
     * Null until onActivityCreated, and stays null if listener is null; every click handler
     * returns early in that case.
     */
    @JvmField
    var presenter: AgreementPresenter? = null

    /**
     * Guards onCreate so the provider is fetched only once per fragment instance, even if onCreate
     * runs again.
     */
    @JvmField
    var injected: Boolean

    /**
     * Read by onCreateView to inflate the subclass's layout.
     */
    abstract fun getLayoutId(): Int

    /**
     * Each of these may return null, in which case no click listener is attached and the presenter
     * receives null.
     */
    abstract fun getAgreementWebView(): WebView?

    abstract fun getAcceptButton(): Button?

    abstract fun getDeclineButton(): Button?

    abstract fun setupContent()

    init {
        injected = false
    }

    /**
     * Passes each dialog the presenter still references to destroyDialog with a label, before the
     * view hierarchy is released by super.
     */
    override fun onDestroyView() {
        if (presenter?.acceptanceDialog != null) {
            destroyDialog(presenter?.acceptanceDialog!!, "AgreementFragment destroying dialog=acceptanceDialog")
        }

        if (presenter?.progressDialog != null) {
            destroyDialog(presenter?.progressDialog!!, "AgreementFragment destroying dialog=progressDialog")
        }

        if (presenter?.storageFullDialog != null) {
            destroyDialog(presenter?.storageFullDialog!!, "AgreementFragment destroying dialog=storageFullDialog")
        }

        if (presenter?.signOutDialog != null) {
            destroyDialog(presenter?.signOutDialog!!, "AgreementFragment destroying dialog=signOutDialog")
        }

        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // bindViews must run before createPresenter, or the presenter would receive null view
        // references.
        bindViews()
        // Listeners can be set before the presenter exists because each handler reads presenter
        // only when clicked.
        initListeners()
        presenter = listener?.createPresenter(
                checkBox,
                checkBoxText,
                hipaaRadioGroup,
                hipaaYesRadioButton,
                getAcceptButton(),
                getDeclineButton(),
                getAgreementWebView(),
                listener
        )
        // Runs after the presenter is assigned so subclasses can use it; notifyAgreementChanged
        // then passes presenter and this fragment to bindAgreement.
        setupContent()
        notifyAgreementChanged()
    }

    open fun initListeners() {
        MainLogger.channel("AGREEMENTS").info("AgreementAcceptance.initListeners()")
        getAcceptButton()?.setOnClickListener {
            AgreementAcceptance.logAction("AgreementAcceptance.onClickAccept()", null)
            MainLogger.tree.debug("User clicked Accept button")
            // Taken into a local once per click; a click before the presenter exists does nothing.
            val presenter = presenter ?: return@setOnClickListener

            if (AgreementAcceptance.isHipaa(presenter.currentAgreement)) {
                MainLogger.tree.debug("Currently-shown agreement is HIPAA")
                // Only a checked id equal to the Yes button's id counts as acceptance; no
                // selection (-1) or another button takes the decline branch.
                if (presenter.hipaaRadioGroup?.checkedRadioButtonId == presenter.hipaaYesRadioButton?.id) {
                    MainLogger.tree.debug("User accepted HIPAA")
                    MainLogger.tree.debug("HIPAA, User accepted consent, schedule upload")
                    ConsentPreferences.recordHipaaConsent(
                            presenter.activity,
                            true,
                            presenter.activity?.analytics
                    )
                    ConsentPreferences.setConsentStatus(
                            presenter.activity,
                            ConsentStatus.ACCEPTED
                    )
                    ConsentResponseUploadJob.scheduleUpload(
                            presenter.activity?.applicationContext,
                            ConsentResponseUploadJob.ConsentJobType.HIPAA,
                            true
                    )
                    // Both branches call acceptAgreement, so the flow moves on either way; only
                    // the recorded answer, consent status and upload flag differ.
                    AgreementAcceptance.acceptAgreement(presenter)
                }
                // declined
                else {
                    MainLogger.tree.debug("User declined HIPAA")
                    MainLogger.tree.debug("HIPAA, User declined consent, schedule upload")
                    ConsentPreferences.recordHipaaConsent(
                            presenter.activity,
                            false,
                            presenter.activity?.analytics
                    )
                    ConsentPreferences.setConsentStatus(
                            presenter.activity,
                            ConsentStatus.DECLINED
                    )
                    ConsentResponseUploadJob.scheduleUpload(
                            presenter.activity?.applicationContext,
                            ConsentResponseUploadJob.ConsentJobType.HIPAA,
                            false
                    )
                    AgreementAcceptance.acceptAgreement(presenter)
                }
            } else {
                MainLogger.tree.debug(
                        "Is agreement: ${presenter.currentAgreement?.type} == RWE " +
                                "${presenter.currentAgreement?.type == AgreementType.RWE}"
                )
                if (presenter.currentAgreement?.type == AgreementType.RWE) {
                    MainLogger.tree.debug("Currently-shown agreement is RWE")
                    // RWE answers go through handleRweAcceptance; Accept passes true here and
                    // Decline passes false below.
                    AgreementAcceptance.handleRweAcceptance(presenter, true)
                } else {
                    MainLogger.tree.debug("Currently-shown agreement is NOT HIPAA")
                    val checkBox = presenter.checkBox
                    // A missing checkbox is treated like an unchecked one and leads to the
                    // confirmation dialog.
                    if (checkBox != null && checkBox.isChecked) {
                        MainLogger.tree.debug("Checkbox is checked; user accepted agreement")
                        AgreementAcceptance.acceptAgreement(presenter)
                    } else {
                        MainLogger.tree.debug("Checkbox is not checked; user did not accept agreement. Showing dialog")
                        val resources: Resources? = presenter.activity?.resources
                        // Stored on the presenter first, then passed to the dialog as its button
                        // text ids.
                        presenter.acceptRes = R.string.accept
                        presenter.cancelRes = R.string.cancel
                        val acceptanceCallback = AcceptanceDialogCallback(presenter, resources, presenter)
                        MainLogger.tree.debug(
                                "Is agreement: ${presenter.currentAgreement?.type} == HIPAA " +
                                "${presenter.currentAgreement?.type == AgreementType.HIPAA}"
                        )
                        val isHipaaAgreement = presenter.currentAgreement?.type == AgreementType.HIPAA
                        val selectorCallback = AgreementSelectorDialogCallback(acceptanceCallback)
                        val checkboxView = with(PassingObjects.Dialog) { presenter.activity.inflateDialog(R.layout.view_agreement_checkbox) }
                        // Kept on the presenter so onDestroyView can tear the dialog down if the
                        // view goes away while it is showing.
                        presenter.acceptanceDialog = PassingObjects.Dialog.create(5, presenter.activity, isHipaaAgreement,
                                null, null, presenter.acceptRes, presenter.cancelRes,
                                customView = checkboxView, onClick = selectorCallback).show()
                    }
                }
            }
        }

        getDeclineButton()?.setOnClickListener {
            AgreementAcceptance.logAction("AgreementAcceptance.onClickDecline()", null)
            val presenter = presenter ?: return@setOnClickListener
            this@AgreementFragment.apply {
                // During an update, accountless users return to splash and the app tour; signed-in
                // users must confirm signing out in a dialog.
                if (presenter.isUpdate) {
                    MainLogger.tree.info("isUpdate")
                    if (App.appStateMachine.isAccountless) {
                        MainLogger.tree.info("going back to splash")
                        val activity = presenter.activity
                        // Clears the agreement exit and pending flag before leaving, so the
                        // pending agreement is not treated as outstanding.
                        App.appStateMachine.saveAgreementExit(AgreementExit.NONE)
                        App.appStateMachine.agreementPending = false
                        StartupNavigator.navigateToSplash(activity, true)
                        startActivityWithDirection(AppTourActivity.newIntent(activity, NetworkService.isAuthEnabled()), activity,
                                Direction.BACKWARD)
                    } else {
                        // Stored so onDestroyView can tear it down; the callback wraps
                        // OnClickDeclineListener with DialogCallbacks.OK.
                        presenter.signOutDialog = with(presenter.activity) {
                            PassingObjects.Dialog.create(
                                    1,
                                    this,
                                    title = this?.getString(R.string.signOut),
                                    message = this?.getString(R.string.agreementUpdateSignoutExplanation),
                                    posTextId = R.string.signOut,
                                    negTextId = R.string.cancel,
                                    onClick = SignOutCancelCallback(
                                            OnClickDeclineListener(presenter),
                                            DialogCallbacks.OK)
                            )
                        }.show()
                    }
                } else if (presenter.currentAgreement?.type == AgreementType.RWE) {
                    MainLogger.tree.info("currentAgreement.type=AgreementType.RWE")
                    AgreementAcceptance.handleRweAcceptance(presenter, false)
                } else {
                    // Read from private preferences named after the package; a null activity or
                    // missing key yields false.
                    val inProgressLogin: Boolean =
                            presenter.activity?.getSharedPreferences(
                                    presenter.activity?.packageName,
                                    Context.MODE_PRIVATE
                            )?.getBoolean("in-progress_login", false) ?: false
                    if (inProgressLogin) {
                        val intent: Intent? =
                                when (presenter.appState) {
                                    // Resets the state machine to UNKNOWN and restarts via the
                                    // restart intent.
                                    AppStateValue.ACCOUNT_SIGN_IN -> {
                                        MainLogger.tree.info("logging out and going back to splash")
                                        App.appStateMachine.currentState = AppStateValue.UNKNOWN
                                        buildRestartIntent(presenter.activity)
                                    }
                                    AppStateValue.LOGIN -> {
                                        MainLogger.tree.info("logging out and going back to AccountLoginActivity")
                                        App.appStateMachine.currentState = AppStateValue.UNKNOWN
                                        // This call's return value is not used; the intent for
                                        // this branch is the AccountLoginActivity one on the next
                                        // line.
                                        buildRestartIntent(presenter.activity)
                                        AccountLoginActivity.createIntent(presenter.activity, R.string.normal_user_login_text,
                                                ActivitySource.APP_TOUR_ACTIVITY)
                                    }
                                    else -> {
                                        buildRestartIntent(presenter.activity)
                                    }
                                }
                        // A null intent means no navigation happens.
                        intent?.let {
                            startActivityWithDirection(intent, presenter.activity, Direction.BACKWARD)
                        }
                    } else {
                        MainLogger.tree.info("agreement declined, going back to country selection activity")
                        val activity = presenter.activity
                        MainLogger.tree.debug("Calling logOutAndReset; about to schedule job")
                        // Schedules the sign-out upload with false before navigating away.
                        SignOutUploadJob.scheduleUpload(activity, false)
                        MainLogger.tree.debug("About to navigate")
                        val finalIntent = with(presenter.activity) {
                            CountrySelectionActivity.createIntent(
                                    this, ActivitySource.ACCOUNT_LOGIN_ACTIVITY)
                        }.apply {
                            // NEW_TASK with CLEAR_TASK drops the existing back stack so country
                            // selection becomes the root of a fresh task.
                            flags = (Intent.FLAG_ACTIVITY_NEW_TASK
                                    or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        }
                        startActivityWithDirection(finalIntent, activity, Direction.FORWARD)
                    }
                }
            }
            // Runs after every decline path whenever a presenter exists, including when the
            // sign-out dialog has only just been shown.
            ConsentPreferences.setUploadEnabled(presenter.activity, false)
        }
    }

    open fun bindViews() {
        // Null when the fragment has no view yet or the layout lacks the id.
        checkBox = view?.findViewById(R.id.checkBox)
        checkBoxText = view?.findViewById(R.id.checkBoxText)
        hipaaRadioGroup = view?.findViewById(R.id.radioGroupHipaa)
        hipaaYesRadioButton = view?.findViewById(R.id.radioButtonHipaaYes)
    }

    open fun notifyAgreementChanged() {
        AgreementAcceptance.bindAgreement(presenter, this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is OnNextClickedListener) {
            listener = context
        } else {
            // Failing here at attach time stops the fragment from running without a host that can
            // build its presenter.
            throw ClassCastException("$context must implement OnNextClickedListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!injected) {
            (App.appComponent as AppComponent2).eventBusProvider.get().apply {
                provider = this
                injected = true
            }
        }
    }

    interface OnNextClickedListener {

        fun createPresenter(checkBox: CheckBox?, checkBoxText: TextView?, hipaaRadioGroup: RadioGroup?, hipaaYesRadioButton: RadioButton?,
                            acceptButton: Button?, declineButton: Button?, agreementWebView: WebView?, listener: OnNextClickedListener?): AgreementPresenter
        fun onNextClicked()
    }
}
