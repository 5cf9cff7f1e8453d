/*
 * Shows a pen's instructions for use in a WebView. On view creation, a coroutine looks up the pen
 * by the serial number in the navigation arguments. It then builds a URL from configuration
 * values, the stored locale code and the pen's name, and starts it in WVCCore with a loading
 * dialog and a network error dialog. The back button first steps back through the WebView history
 * and leaves the screen through actionHelpBack only when none is left. initViews must run before
 * the back callback is added, because the callback keeps the webView that initViews assigns.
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
import com.torvodor.app.insulinpens.models.PenInfo
import com.torvodor.app.types.PassingObjects
import com.torvodor.app.ui.insulinpens.core.InsulinPenBaseFragment
import com.torvodor.app.util.webviews.clients.WVCCore
import java.util.Locale
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import unnamed.FragmentInstructionsForUseBinding
import unnamed.IPInstructionForUseFragmentArgs
import unnamed.PenListHost
import unnamed.SharedPreferencesManager

class IPInstructionForUseFragment : InsulinPenBaseFragment() {

    private val navArgsLazy by navArgs<IPInstructionForUseFragmentArgs>()

    private lateinit var binding: FragmentInstructionsForUseBinding

    var webView: WebView? = null

    private val locale = Locale.getDefault().toLanguageTag()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_instructions_for_use, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        // Setup runs in a coroutine, so binding.root is returned before the WebView is configured
        // or the back callback is added.
        lifecycleScope.launch {
            onCreateViewBody()
        }
        return binding.root
    }

    private suspend fun onCreateViewBody() {
        // Reading the delegate here parses the arguments before initViews needs the serial number.
        navArgsLazy
        initViews()

        // Captured after initViews has assigned it, so the callback keeps the bound WebView and
        // not the initial null.
        val webViewCl = this.webView
        this.activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            onBackPressed = {
                isEnabled = true
                // Navigate back inside the web view first, leave the screen only when it has no history
                if (webViewCl != null) {
                    if (webViewCl.canGoBack()) {
                        webViewCl.goBack()
                    } else {
                        actionHelpBack()
                    }
                } else {
                    actionHelpBack()
                }
            }
        )
    }

    private suspend fun initViews() {
        coroutineScope {
            webView = binding.webView

            val ludusPenDatabase = App.penRepository
            // penName stays null when there is no repository or no pen matches the serial, and
            // then the URL passed on is null.
            val penName: String? = if (ludusPenDatabase != null) {
                val serialNumber: String? = navArgsLazy.penSerialNumber
                val penData = ludusPenDatabase.fetchPenBySerial(serialNumber)
                penData?.name
            } else {
                null
            }

            // A page that fails to load shows the network error; its OK navigates up.
            val wvc = WVCCore(
                activity = requireActivity(),
                progressDialogType = PassingObjects.Dialog.progress(
                    requireActivity(),
                    false,
                    R.string.loading
                ),
                webView = webView,
                onProgressComplete = { _, _ -> },
                errorDialog = PassingObjects.Dialog.okResTitle(
                    requireActivity(),
                    message = R.string.networkingErrorMessage,
                    fooAction = { _, _ ->
                        findNavController().navigateUp()
                    }
                ),
            )

            wvc.onPageStarted(
                webView,
                penName?.let {
                    // The URL is the base URL, then the locale code, then "/", then a page ending.
                    // A name containing the NOVOPEN_6 model string picks Novo6IFUURLEnd, and any
                    // other name picks NovoEchoPIFUURLEnd.
                    App.configManager.getValue(ConfigTag.NovoBaseURL) +
                            SharedPreferencesManager.getLocaleCode() +
                            "/" +
                            (if (penName.contains(PenInfo.Name.NOVOPEN_6.model))
                                App.configManager.getValue(ConfigTag.Novo6IFUURLEnd)
                            else
                                App.configManager.getValue(ConfigTag.NovoEchoPIFUURLEnd)
                                    )
                },
                null
            )
        }
    }

    /**
     * The PenListHost activity, if there is one, is told the fragment is leaving before navigation
     * moves up.
     */
    private fun actionHelpBack() {
        (activity as? PenListHost)?.leaveFragment(this)
        findNavController().navigateUp()
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart, so the title is applied again each time the fragment becomes visible,
        // such as after returning from another screen.
        this.setupToolbar(true, R.string.novo_helpMenu_instructions_title)
    }
}
