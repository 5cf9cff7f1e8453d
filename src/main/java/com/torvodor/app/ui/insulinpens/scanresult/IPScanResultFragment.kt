/*
 * Shows the outcome of a pen scan, filling the view model from the navigation arguments. initViews
 * registers this fragment with the wizard host and adds a back handler tied to the view lifecycle.
 * It then copies the error flag, pen name and pen logo into the view model, and only then attaches
 * the continue listener. Every host call is skipped when the activity is not an
 * InsulinPenWizardActivity.
 */
package com.torvodor.app.ui.insulinpens.scanresult

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.jaldalin.app.us.R
import com.torvodor.app.ui.insulinpens.InsulinPenWizardActivity
import com.torvodor.app.ui.insulinpens.core.InsulinPenFragment
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import unnamed.FragmentInsulinPenScanResultBinding
import unnamed.IPScanResultFragmentArgs
import unnamed.IPScanResultFragmentDirections
import unnamed.IPScanResultViewModel
import unnamed.IPScanResultViewModelFactory
import unnamed.PenListHost

class IPScanResultFragment : InsulinPenFragment() {

    /**
     * Scoped to this fragment; the factory reads the context on first access, which happens in
     * onCreateView while the fragment is attached.
     */
    private val viewModel by viewModels<IPScanResultViewModel>(ownerProducer = { this }) {
        IPScanResultViewModelFactory.create(requireContext())
    }

    private val navArgs by navArgs<IPScanResultFragmentArgs>()

    private lateinit var binding: FragmentInsulinPenScanResultBinding

    /**
     * Cached after the first access; a host of another type gives null, and the wizard calls below
     * are then skipped.
     */
    private val hostActivity by lazy { activity as? InsulinPenWizardActivity }

    /**
     * Passes the same scan results and selected pen on to the pen colour page, so it keeps its pen
     * context.
     */
    private val continueClickListener = View.OnClickListener {
        // Both values come straight from this page's own arguments, so nothing computed on this
        // page is carried forward.
        val action = IPScanResultFragmentDirections.toInsulinPenScan(
            navArgs.penScanResults,
            navArgs.selectedPen
        )
        findNavController().navigate(action)
    }

    fun getWizard(): PenListHost? = hostActivity

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate<FragmentInsulinPenScanResultBinding>(
            inflater, R.layout.fragment_insulin_pen_scan_result, container, false
        ).apply {
            viewModel = this@IPScanResultFragment.viewModel
            lifecycleOwner = viewLifecycleOwner
        }

        viewModel.scope.launch {
            initViews()
        }

        return binding.root
    }

    private suspend fun initViews() {
        coroutineScope {
            // The label is needed because inside coroutineScope, this is the CoroutineScope.
            getWizard()?.prepareFragment(this@IPScanResultFragment)
            // Bound to the view lifecycle, so the callback is removed when the view is destroyed;
            // onExitScreen runs before the back stack pops.
            getWizard()?.backPressedDispatcher?.addCallback(viewLifecycleOwner) {
                isEnabled = true
                onExitScreen()
                // While this callback is registered, it takes over back presses, so navigateUp
                // stands in for the default back handling.
                findNavController().navigateUp()
            }
            // The error flag is copied even when no pen was passed.
            viewModel.shouldShowError.set(navArgs.shouldShowError)
            val pen = navArgs.selectedPen
            if (pen != null) {
                viewModel.modelName.set(pen.name)
                // The null check lets a missing logo leave modelImage at its previous value.
                val drawable = pen.loadLogo(requireContext())
                if (drawable != null) {
                    viewModel.modelImage.set(drawable)
                }
            }
            // The listener is attached last, after the view model has been filled.
            binding.continueScanButton.setOnClickListener(continueClickListener)
        }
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
