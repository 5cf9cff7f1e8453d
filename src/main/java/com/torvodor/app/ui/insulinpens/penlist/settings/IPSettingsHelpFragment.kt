/*
 * Shows a help menu for insulin pens as a list of tappable entries. onCreateView inflates the
 * layout, sets the toolbar and starts a coroutine that runs setupRecyclerView. That method builds
 * the entries on a background dispatcher with generateSettingsList while it prepares the
 * RecyclerView, then shows them. Two entries navigate to other screens, and a third, present only
 * when a config flag is on, opens an intent from IntentUtils.
 */
package com.torvodor.app.ui.insulinpens.penlist.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaldalin.app.us.R
import com.torvodor.app.core.App
import com.torvodor.app.core.ConfigTag
import com.torvodor.app.core.IntentUtils
import com.torvodor.app.ui.insulinpens.core.InsulinPenBaseFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.FragmentIpSettingsHelpBinding
import unnamed.IPSettingsHelpFragmentArgs
import unnamed.IPSettingsHelpFragmentDirections
import unnamed.SettingsListAdapter
import unnamed.SettingsListItem

class IPSettingsHelpFragment: InsulinPenBaseFragment() {

    /**
     * Supplies penSerialNumber, which is forwarded to the contact destination.
     */
    private val navArgs: IPSettingsHelpFragmentArgs by navArgs()
    /**
     * Assigned in onCreateView before the coroutine starts, so setupRecyclerView can read it.
     */
    private  lateinit var binding: FragmentIpSettingsHelpBinding

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = FragmentIpSettingsHelpBinding.inflate(inflater)

        // Building the list in a coroutine lets onCreateView return the view at once; the list
        // fills in later.
        lifecycleScope.launch {
            coroutineScope {
                setupRecyclerView()
            }
        }

        setupToolbar(true, R.string.novo_helpMenu_title)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private suspend fun CoroutineScope.setupRecyclerView(){
        // Started before the RecyclerView setup so the list is built on Dispatchers.Default while
        // the views are configured.
        val settingsItemsDeferred = async {
            coroutineScope {
                generateSettingsList()
            }
        }

        val progressBar = binding.novoInsulinPenSettingsHelpProgressBar
        val rcv = binding.insulinPenSettingsHelpRecyclerView
        val layoutManager = LinearLayoutManager(context)
        rcv.layoutManager = layoutManager

        val adapter = SettingsListAdapter()
        rcv.addItemDecoration(DividerItemDecoration(rcv.context, layoutManager.orientation))
        rcv.adapter = adapter

        // Suspends until the list is ready; visibility changes only after that, so the list
        // appears together with its items.
        adapter.submitList(settingsItemsDeferred.await())
        rcv.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
    }

    /**
     * Builds the pairing-help and contact entries in that order, then appends the compatible-pen
     * entry when the feature flag is enabled, giving two or three items.
     */
    private suspend fun generateSettingsList(): List<SettingsListItem> {
        return withContext(Dispatchers.Default) {
            val pairingTitle = getString(R.string.novo_helpMenu_howtoscan_title)
            // Loaded but not shown in the list
            val instructionsTitle = getString(R.string.novo_helpMenu_instructions_title)
            val contactTitle = getString(R.string.novo_helpMenu_contact_title)
            val titleCompatiblePen = getString(R.string.novo_helpMenu_compatible_pen_title)

            // Mutable so apply can append the optional entry.
            mutableListOf(
                SettingsListItem(pairingTitle, textDetailVisibility = View.GONE, arrowVisibility = View.VISIBLE,
                    onClick = { findNavController().navigate(IPSettingsHelpFragmentDirections.actionInsulinPenListFragmentToIPScanHelpFragment()) }),
                SettingsListItem(contactTitle, textDetailVisibility = View.GONE, arrowVisibility = View.VISIBLE,
                    onClick = { findNavController().navigate(IPSettingsHelpFragmentDirections.actionIPSettingsHelpFragmentToContact(navArgs.penSerialNumber)) }),
            ).apply {
                // Checked each time the list is built; when disabled the list has two items.
                if (App.configManager.isEnabled(ConfigTag.InsulinPenFeature)) {
                    // If the fragment has no activity when tapped, activity is null and the tap
                    // does nothing.
                    add(SettingsListItem(titleCompatiblePen, textDetailVisibility = View.GONE, arrowVisibility = View.VISIBLE,
                        onClick = { activity?.apply { startActivity(IntentUtils.settingsIntent(this)) } }))
                }
            }
        }
    }
}
