/*
 * Shows the help text on how to scan a pen. onCreateView inflates the layout and binds this
 * fragment into it. It also makes the message scrollable, records in InsulinPenState that the help
 * was shown, and sets the toolbar title.
 */
package com.torvodor.app.ui.insulinpens.penlist.settings

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaldalin.app.us.R
import com.torvodor.app.ui.insulinpens.core.InsulinPenBaseFragment
import unnamed.FragmentInsulinPenScanHelpBinding
import unnamed.InsulinPenState

class IPScanHelpFragment : InsulinPenBaseFragment() {

    private lateinit var binding: FragmentInsulinPenScanHelpBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentInsulinPenScanHelpBinding.inflate(inflater)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setFragment(this)

        // The message scrolls inside its own TextView.
        binding.novoInsulinPenScanMessage.movementMethod = ScrollingMovementMethod()
        // Set on every view creation, including when the user comes back to this screen.
        InsulinPenState.scanHelpShown = true
        this.setupToolbar(true, R.string.novo_helpMenu_howtoscan_title)
        return binding.root
    }
}
