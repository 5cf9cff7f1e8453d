package com.torvodor.app.ui.insulinpens.agreements

import com.torvodor.app.types.ActivitySource

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import com.jaldalin.app.us.R
import com.torvodor.app.core.App
import com.torvodor.app.core.ConfigTag
import com.torvodor.app.core.state.AgreementExit
import com.torvodor.app.jobs.ConsentResponseUploadJob
import com.torvodor.app.types.PassingObjects
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity
import com.torvodor.app.ui.insulinpens.core.InsulinPenFragment
import com.torvodor.app.ui.settings.AgreementView
import com.torvodor.app.util.webviews.clients.WVCCore
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import unnamed.AgreementArgs
import unnamed.BaseActivity2
import unnamed.ConsentPreferences
import unnamed.ConsentViewModel
import unnamed.ConsentViewModelFactory
import unnamed.IPAgreementFragmentDirections
import unnamed.IpAgreementAcceptBinding
import unnamed.Logger
import unnamed.PenListHost
import unnamed.SharedPreferencesManager
import unnamed.ConsentPrefs

/**
 * Shows the insulin pen data privacy consent page in a web view and records
 * whether the user accepts or declines it.
 */
class IPAgreementFragment : InsulinPenFragment() {

    companion object {
        val defaultArgs = bundleOf(
            "penScanResults" to null,
            "selectedPen" to null,
            "insulinType" to null,
            "insulinBrand" to null,
            "settingsAboutDataPrivacy" to true,
            "isNovoConsent" to false
        )

        // Copy of defaultArgs, switched to the Novo consent
        val novoConsentArgs = Bundle(defaultArgs).apply {
            putBoolean("settingsAboutDataPrivacy", false)
            putBoolean("isNovoConsent", true)
        }
    }

    private val args: AgreementArgs by navArgs()

    private val viewModel by viewModels<ConsentViewModel> {
        ConsentViewModelFactory.create(requireContext())
    }

    /**
     * Null when hosted by any other activity, which makes hostListener null as well.
     */
    private val hostActivity by lazy { activity as? InsulinPenListActivity }

    private var webView: WebView? = null

    override val hostListener: PenListHost?
        get() = hostActivity

    lateinit var binding: IpAgreementAcceptBinding

    private var agreementSelectors: LinearLayout? = null
    private var declineButton: Button? = null
    private var acceptButton: Button? = null
    private lateinit var errorDialog: PassingObjects.Dialog.Generic

    private suspend fun initViews() = coroutineScope {
        webView = binding.agreementWebView
        agreementSelectors = binding.root.findViewById(R.id.agreement_selectors)
        declineButton = binding.declineButton
        acceptButton = binding.acceptButton

        // Hide agreement selectors
        agreementSelectors?.visibility = View.GONE
        binding.root.findViewById<TextView>(R.id.topText).visibility = View.GONE

        // The accept button shows the opt-in label instead of the layout's text.
        acceptButton?.text = getString(R.string.researchAgreement_optIn)
        declineButton?.setOnClickListener {
            submitConsent(false, false)
        }
        acceptButton?.setOnClickListener {
            submitConsent(true, false)
        }

        // Setup progress dialog
        val progressDialog = PassingObjects.Dialog.progress(activity, false, R.string.loading)

        // Setup error dialog
        errorDialog = PassingObjects.Dialog.okRes(
            activity,
            0,
            R.string.networkingErrorMessage,
            0
        ) { dialog, _ ->
            dialog.dismiss()
            // Confirming the network error dialog records a decline and then takes the same exit
            // as the decline button.
            submitConsent(false, true)
        }

        val wvcCore = WVCCore(
            activity,
            progressDialogType = progressDialog,
            webView = webView,
            onProgressComplete = { _, _ -> },
            errorDialog = errorDialog,
        )
        val link = App.configManager.getValue(ConfigTag.NovoConsentURLEnd)
        // Built as base + locale code + "/" + end, e.g. base + "en" + "/" + end.
        val fullURL = App.configManager.getValue(ConfigTag.NovoBaseURL) + SharedPreferencesManager.getLocaleCode() + "/" + link
        Logger.tree.debug("Loading web page $fullURL")
        wvcCore.onPageStarted(webView, fullURL, null)
    }

    /**
     * Saves the answer locally, clears the pending flag and marks it answered before the upload is
     * scheduled, so the choice persists even if the upload never runs.
     */
    private fun submitConsent(consentAccepted: Boolean, offlineMode: Boolean) {
        val baseActivity = activity as? BaseActivity2
        ConsentPreferences.saveConsentResponse(requireContext(), consentAccepted, ConsentPrefs.getUserToken(requireContext()))
        ConsentPreferences.setConsentPending(requireContext(), false)
        ConsentPreferences.setConsentAnswered(requireContext(), true)

        ConsentResponseUploadJob.scheduleUpload(requireContext(), ConsentResponseUploadJob.ConsentJobType.PEN, consentAccepted)
        Logger.tree.info("didUserAcceptNovo=$consentAccepted; upload should happen soon")

        // Exit precedence: returnOnAnswer wins over continueToAgreements; with neither set, the
        // pen flow moves to the next page with the same pen arguments.
        if (args.returnOnAnswer) {
            NavHostFragment.findNavController(this@IPAgreementFragment).navigateUp()
        } else if (args.continueToAgreements) {
            // The agreement exit is reset before the next agreement is shown.
            App.appStateMachine.saveAgreementExit(AgreementExit.NONE)
            viewModel.scope.launch {
                AgreementView.showNextAgreement(
                    activity,
                    hostListener?.networkService,
                    ActivitySource.INSULIN_PEN_LIST_ACTIVITY,
                    args.agreementFlow
                )
            }
        } else {
            // Closes the error dialog if it is showing before navigating to the next page.
            errorDialog.dismiss()
            val action = IPAgreementFragmentDirections.actionToNextPage(
                args.penScanResults,
                args.selectedPen,
                args.insulinType,
                args.insulinBrand
            )
            NavHostFragment.findNavController(this@IPAgreementFragment).navigate(action)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.ip_agreement_accept,
            container,
            false
        )

        // Lets bound data follow the view lifecycle rather than the fragment's.
        binding.lifecycleOwner = viewLifecycleOwner

        activity?.setTitle(getString(R.string.novo_insulinPenSettings_data_privacy))

        // initViews is a suspend function, so the views are wired inside this coroutine;
        // binding.root is returned before the buttons have listeners.
        lifecycleScope.launch {
            if (!args.hideNavigation) {
                showNavigation()
            } else {
                hideNavigation()
            }

            // The toolbar style depends on which activity hosts the fragment.
            when (activity?.localClassName) {
                InsulinPenListActivity().javaClass.name -> {
                    (activity as BaseActivity2).hideBackNavigation()
                }
                else -> {
                    (activity as BaseActivity2).showBackNavigation()
                }
            }

            initViews()

            componentActivity()?.let {
                // Tied to viewLifecycleOwner, so the callback is removed when the view is
                // destroyed.
                it.onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
                    isEnabled = true

                    // Back first steps through the web view history and leaves the screen only
                    // when there is no page to go back to.
                    webView?.let { wv ->
                        if (wv.canGoBack())
                            wv.goBack()
                        else {
                            onExitScreen()
                            NavHostFragment.findNavController(this@IPAgreementFragment).navigateUp()
                        }
                    } ?: run {
                        onExitScreen()
                        NavHostFragment.findNavController(this@IPAgreementFragment).navigateUp()
                    }
                }
            }
        }

        return binding.root
    }
}
