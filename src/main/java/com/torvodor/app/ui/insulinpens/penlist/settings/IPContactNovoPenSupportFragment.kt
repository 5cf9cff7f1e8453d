/*
 * Shows a support contact page for an insulin pen in a web view, hosted by a PenListHost activity.
 * onCreateView inflates the bound layout, then a coroutine asks the host to prepare the fragment,
 * runs initViews, registers a back handler and sets the toolbar title, in that order. initViews
 * pairs the web view with progress and error dialogs in a WVCCore client, and gives it a
 * configured support URL only when a stored pen matches the serial argument.
 */
package com.torvodor.app.ui.insulinpens.penlist.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.addCallback
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.jaldalin.app.us.R
import com.torvodor.app.core.App
import com.torvodor.app.core.ConfigTag
import com.torvodor.app.types.PassingObjects
import com.torvodor.app.ui.insulinpens.core.InsulinPenBaseFragment
import com.torvodor.app.util.webviews.clients.WVCCore
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import unnamed.FragmentContactNovopenSupportBinding
import unnamed.IPInstructionForUseFragmentArgs
import unnamed.PenListHost
import unnamed.Logger

class IPContactNovoPenSupportFragment : InsulinPenBaseFragment() {
    /**
     * The penSerialNumber argument only decides whether a stored pen exists; the serial itself
     * does not go into the URL.
     */
    private val navArgs: IPInstructionForUseFragmentArgs by navArgs()
    private var webView: WebView? = null
    private lateinit var binding: FragmentContactNovopenSupportBinding
    private lateinit var errorDialog: PassingObjects.Dialog.Generic

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Logger.instance.log("onCreateView")
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_contact_novopen_support,
            container,
            false
        )
        binding.lifecycleOwner = viewLifecycleOwner
        lifecycleScope.launch{
            (activity as? PenListHost)?.prepareFragment(this@IPContactNovoPenSupportFragment)
            // initViews must finish before the back handler is built, because the handler captures
            // the webView field; captured earlier it would be null and every back press would
            // leave the screen.
            initViews()
            // The back handler keeps the web view that was current when it was registered
            val webView = this@IPContactNovoPenSupportFragment.webView
            activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner){
                isEnabled = true
                // Back first steps through the web view's own history; only when there is none
                // does it notify the host and pop the navigation stack.
                if (webView != null && webView.canGoBack()){
                    webView.goBack()
                }
                else {
                    (activity as? PenListHost)?.leaveFragment(this@IPContactNovoPenSupportFragment)
                    findNavController().popBackStack()
                }
            }
            setupToolbar(true, R.string.novo_helpMenu_contact_title)
        }
        return binding.root
    }

    private suspend fun initViews() = coroutineScope {
        Logger.instance.log("initViews")
        webView = binding.webView
        val progressDialog = PassingObjects.Dialog.progress(
            requireActivity(),
            false,
            R.string.loading
        )
        // Confirming this dialog pops the back stack, so a network error closes the screen.
        errorDialog = PassingObjects.Dialog.okResTitle(
            requireActivity(),
            title = R.string.networkingErrorMessage,
            fooAction = { _, _ ->
                findNavController().popBackStack()
            }
        )

        val webViewClient = WVCCore(
            requireActivity(),
            progressDialog,
            webView,
            { _, _ -> },
            errorDialog
        )

        // If the repository is null or no pen matches the serial, penSN is null and so is
        // supportUrl; an unknown serial therefore makes onPageStarted receive a null URL.
        val penSN = App.penRepository?.fetchPenBySerial(navArgs.penSerialNumber)?.serialNumber
        val supportUrl = penSN?.let {
            Logger.instance.log("Creating Webview URL")
            App.configManager.get(ConfigTag.NovoCustomerSupportURL)
        }

        webViewClient.onPageStarted(webView,supportUrl,null)
    }
}
