/*
 * Shows a list of insulin pens as a wizard step and sends the chosen pen onward when Next is
 * tapped. onCreateView binds the layout and view model, then launches initViews in the view
 * model's scope. initViews sets the lateinit views, loads the pens into the list through the base
 * class and then attaches the Next listener. The chosen pen arrives through setPen and is read
 * only when the blue Next button is clicked, where it is logged, saved and passed with the insulin
 * types to navigation.
 */
package com.torvodor.app.ui.insulinpens.selection.pen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.jaldalin.app.us.R
import com.torvodor.app.insulinpens.models.Pen
import com.torvodor.app.insulinpens.models.PenInfo
import com.torvodor.app.ui.insulinpens.InsulinPenWizardActivity
import com.torvodor.app.ui.insulinpens.core.PenSelectionFragment
import kotlinx.coroutines.launch
import unnamed.BaseListAdapter
import unnamed.ConsentPreferences
import unnamed.FragmentInsulinPenSelectionBinding
import unnamed.IPSelectionFragmentDirections
import unnamed.IPSelectionViewModelFactory
import unnamed.Logger
import unnamed.PenListAdapter
import unnamed.PenListHost

class IPSelectionFragment : PenSelectionFragment() {
    companion object {
        const val DEFAULT_POSITION = 0
    }

    private lateinit var binding: FragmentInsulinPenSelectionBinding
    private lateinit var buttonGrey: Button
    private lateinit var buttonBlue: Button
    private lateinit var recyclerView: RecyclerView
    /**
     * Stays null until setPen is called.
     */
    private var selectedPen: PenInfo? = null

    /**
     * Gives the delegated getter its own JVM name so it does not clash with the public
     * getViewModel() below.
     */
    @get:JvmName("viewModelDelegate")
    private val viewModel: IPSelectionViewModel by viewModels { IPSelectionViewModelFactory.createFactory(requireContext()) }
    /**
     * Null when the fragment is hosted by any other activity.
     */
    private val hostActivity by lazy { activity as? InsulinPenWizardActivity }

    override fun setPen(pen: Pen?) {
        // A null pen passes through, and any other Pen type throws ClassCastException.
        selectedPen = pen as PenInfo?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_insulin_pen_selection, container, false)
        binding.apply {
            // Inside apply, viewModel names the binding's variable, so the fragment's model is
            // reached through getViewModel().
            viewModel = getViewModel()
            lifecycleOwner = viewLifecycleOwner
        }

        activity?.title = getString(R.string.novo_insulinPenSelection_title)

        // The views are set only inside this coroutine, so the view getters throw if called before
        // initViews has run.
        viewModel.scope.launch {
            initViews()
        }

        return binding.root
    }

    override suspend fun setupRecyclerView(adapter: BaseListAdapter<*>, items: List<*>) {
        val progressBar = getBinding().novoInsulinPenSelectionProgressBar

        super.setupRecyclerView(adapter, items)
        // the list is shown, so the loading indicator is no longer needed
        progressBar.visibility = View.GONE
    }

    override fun getBinding(): FragmentInsulinPenSelectionBinding = binding

    override fun getButtonGrey(): Button = buttonGrey

    override fun getButtonBlue(): Button = buttonBlue

    override fun getSelectionRadioId(): Int = R.id.item_insulinPenSelection_radio

    override fun getRecyclerView(): RecyclerView = recyclerView

    override fun getSelectedPen(): Pen? = selectedPen

    fun getViewModel(): IPSelectionViewModel = viewModel

    override fun getHostActivity(): PenListHost? = hostActivity

    private suspend fun initViews() {
        recyclerView = binding.insulinPenSelectionRecyclerView
        buttonGrey = binding.insulinPenSelectionButtonNextGrey
        buttonBlue = binding.insulinPenSelectionButtonNextBlue

        val adapter =
            PenListAdapter(onItemClicked = { item, position, selected -> onItemClicked(item, position, selected) })
        val list = getViewModel().getListOfPens()
        setupRecyclerView(adapter, list)

        setListeners()
    }

    private suspend fun setListeners() {
        // Collected once here, before any click, so every Next tap passes the same array.
        val types = getViewModel().getSequenceOfInsulinTypes().toList().toTypedArray()
        setOnNextClickListener(buttonBlue) { _ ->
            Logger.instance.log("Selected pen: $selectedPen")
            // selectedPen may still be null here and is saved and passed as it is.
            ConsentPreferences.saveSelectedPen(requireContext(), selectedPen)

            val action = IPSelectionFragmentDirections.actionPenSelected(selectedPen, types)
            findNavController().navigate(action)
        }
    }
}
