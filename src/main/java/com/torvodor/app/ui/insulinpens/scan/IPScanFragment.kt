/*
 * Shows the scan page for the pen chosen earlier in the wizard and passes a finished scan on to
 * the result page. onCreateView binds the layout to a fragment-scoped view model, registers a scan
 * callback with the wizard host, then launches initViews to set the title and model name. Wizard
 * navigation is turned off in onPause and back on in onResume.
 */
package com.torvodor.app.ui.insulinpens.scan

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.jaldalin.app.us.R
import com.jaldalin.penabstractionservice.nfc.results.PenScanResults
import com.torvodor.app.insulinpens.models.PenInfo
import com.torvodor.app.ui.insulinpens.InsulinPenWizardActivity
import com.torvodor.app.ui.insulinpens.core.InsulinPenFragment
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import unnamed.FragmentInsulinPenScanBinding
import unnamed.IPScanFragmentArgs
import unnamed.IPScanFragmentDirections
import unnamed.IPScanViewModel
import unnamed.IPScanViewModelFactory
import unnamed.PenListHost
import unnamed.dismissSafely
import timber.log.Timber

class IPScanFragment : InsulinPenFragment() {

    /**
     * Scoped to this fragment, not the activity; the factory reads the context on first access,
     * which happens in onCreateView while the fragment is attached.
     */
    private val viewModel by viewModels<IPScanViewModel>(ownerProducer = { this }) {
        IPScanViewModelFactory.create(requireContext())
    }

    private val navArgs by navArgs<IPScanFragmentArgs>()

    private lateinit var binding: FragmentInsulinPenScanBinding

    /**
     * Resolved on first use and then cached; a host that is not an InsulinPenWizardActivity gives
     * null, which turns every getWizard call into a no-op.
     */
    private val hostActivity by lazy { activity as? InsulinPenWizardActivity }

    private var dialog: AlertDialog? = null

    fun getWizard(): PenListHost? = hostActivity

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate<FragmentInsulinPenScanBinding>(
            inflater, R.layout.fragment_insulin_pen_scan, container, false
        ).apply {
            viewModel = this@IPScanFragment.viewModel
            lifecycleOwner = viewLifecycleOwner
        }

        val onScanCallback: (PenScanResults) -> Unit = { penScanResults ->
            activity?.runOnUiThread {
                val action = IPScanFragmentDirections.toInsulinPenScanResult(
                    selectedPen = navArgs.selectedPen,
                    penScanResults = penScanResults
                )
                findNavController().navigate(action)
            }
        }

        getWizard()?.setPenScanCallback(onScanCallback)
        viewModel.scope.launch {
            initViews()
        }

        Timber.e("Starting scan fragment")
        return binding.root
    }

    private suspend fun initViews() {
        coroutineScope {
            val insulinPen = navArgs.selectedPen
            if (insulinPen != null) {
                activity?.title = insulinPen.name
                // The label is needed because inside coroutineScope, this is the CoroutineScope.
                getWizard()?.prepareFragment(this@IPScanFragment)
                // Throws if the fragment is no longer attached.
                requireContext()
                // For example, a name equal to NOVOPEN_ECHO_PLUS.model gives
                // novo_insulin_pen_novopen_echo_plus; any other name gives 0, which is passed to
                // updateFragment as is.
                val title = if (insulinPen.name == PenInfo.Name.NOVOPEN_6.model) {
                    R.string.novo_insulin_pen_novopen_6
                } else if (insulinPen.name == PenInfo.Name.NOVOPEN_ECHO_PLUS.model) {
                    R.string.novo_insulin_pen_novopen_echo_plus
                } else {
                    0
                }
                getWizard()?.updateFragment(this@IPScanFragment, title)
                viewModel.modelName.set(insulinPen.name)
            }
        }
    }

    override fun onPause() {
        dialog?.dismissSafely()
        super.onPause()

        // Paired with onResume, so wizard navigation is enabled only while this page is resumed.
        getWizard()?.setNavigationEnabled(false)
    }

    override fun onResume() {
        super.onResume()

        getWizard()?.setNavigationEnabled(true)
    }

    override fun onDestroyView() {
        // The view model outlives the view, so the old binding's callbacks are removed.
        binding.viewModel = null
        super.onDestroyView()
    }

    companion object {

        private const val DEFAULT_INDEX = 0
    }
}
