/*
 * Shows the colors a chosen insulin pen comes in and, once the user confirms one, passes the pen
 * on to type selection. It hands its views, radio id and current color to PenSelectionFragment
 * through overrides, so the shared selection code works on this screen's widgets. onCreateView
 * inflates the binding and launches initViews on the view model's scope. initViews assigns the
 * lateinit views first, then fills the pen's supported colors, builds the list and wires the next
 * button. The chosen color is written onto the navigation-argument pen and saved before
 * navigating.
 */
package com.torvodor.app.ui.insulinpens.selection.color

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.activity.addCallback
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import com.jaldalin.app.us.R
import com.torvodor.app.insulinpens.models.Pen
import com.torvodor.app.insulinpens.models.PenColor
import com.torvodor.app.insulinpens.models.PenInfo
import com.torvodor.app.ui.insulinpens.EditInsulinMode
import com.torvodor.app.ui.insulinpens.InsulinPenWizardActivity
import com.torvodor.app.ui.insulinpens.core.PenSelectionFragment
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import unnamed.ColorAdapter
import unnamed.ConsentPreferences
import unnamed.InsulinPenColorSelectionFragmentDirections
import unnamed.FragmentInsulinPenColorSelectionBinding
import unnamed.IpColorSelectionFragmentArgs
import unnamed.IpColorSelectionViewModel
import unnamed.IpColorSelectionViewModelFactory
import unnamed.Logger
import unnamed.PenListHost

/**
 * This fragment represents the color selection screen in the Insulin Pen selection workflow.
 * It extends [InsulinPenSelectionFragment] to reuse common pen selection functionalities
 * and focuses on pen color selection. The fragment interacts with the [IpColorSelectionViewModel]
 * to manage data and user interactions.
 */
class IPColorSelectionFragment : PenSelectionFragment() {
    /**
     * Created on first access through the factory, which gets the fragment's current context.
     */
    private val viewModel by viewModels<IpColorSelectionViewModel> {
        IpColorSelectionViewModelFactory(
            context
        )
    }

    private val navArgs by navArgs<IpColorSelectionFragmentArgs>()

    /**
     * Id of the radio view inside each list item, returned to the base class through
     * getSelectionRadioId.
     */
    private var radioId: Int = R.id.item_insulinPenColorSelection_radio

    private lateinit var recyclerView: RecyclerView
    private lateinit var buttonGrey: Button
    private lateinit var buttonBlue: Button

    /**
     * Stays null until setPen is called, so the next button can store a null color if nothing was
     * picked.
     */
    private var selectedColor: PenColor? = null

    private lateinit var binding: FragmentInsulinPenColorSelectionBinding
    override fun getBinding() = binding

    /**
     * Null when the fragment sits in any other activity, which turns every hostActivity?. call
     * below into a no-op.
     */
    private val hostActivity by lazy {
        activity as? InsulinPenWizardActivity
    }

    override fun getHostActivity(): PenListHost? {
        return hostActivity
    }

    override fun getButtonBlue() = buttonBlue

    override fun getButtonGrey() = buttonGrey

    override fun getSelectionRadioId() = radioId

    override fun getRecyclerView() = recyclerView

    override fun setPen(pen: Pen?) {
        // A null pen is accepted, but any non-null Pen that is not a PenColor throws
        // ClassCastException here.
        selectedColor = pen as PenColor?
    }

    override fun getSelectedPen() = selectedColor

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_insulin_pen_color_selection, container, false
        )

        binding.setViewModel(viewModel)
        binding.lifecycleOwner = viewLifecycleOwner

        // If no pen was passed, the title is set to null.
        activity?.title = navArgs.selectedPen?.name

        // The lateinit views are assigned only when this coroutine runs, so their getters throw if
        // called before then.
        viewModel.scope.launch {
            initViews()
        }

        return binding.root
    }

    suspend fun initViews() {
        recyclerView = binding.insulinPenColorSelectionRecyclerView
        buttonGrey = binding.insulinPenColorSelectionButtonNextGrey
        buttonBlue = binding.insulinPenColorSelectionButtonNextBlue

        // Runs after the three views are assigned, so the getters the host may call already return
        // them.
        hostActivity?.prepareFragment(this)

        navArgs.selectedPen?.loadLogo(context)?.let {
            hostActivity?.updateFragmentDrawable(this, it)
        }

        // Tied to the view lifecycle, so the callback is removed when the view is destroyed. It
        // runs onExitScreen before popping back.
        hostActivity?.backPressedDispatcher?.addCallback(viewLifecycleOwner) {
            isEnabled = true
            onExitScreen()
            findNavController().popBackStack()
        }

        navArgs.selectedPen?.let { pen ->
            // set colors at runtime
            val redColor = PenColor.Colors.RED
            val blueColor = PenColor.Colors.BLUE
            val silverColor = PenColor.Colors.SILVER

            context?.let {
                // Replaces supportedColors on every run. NOVOPEN_6 gets blue and silver, and every
                // other pen gets blue and red. If context is null, the list is left as it was.
                pen.supportedColors = if (pen.name == PenInfo.Name.NOVOPEN_6.model) {
                    listOf(
                        blueColor.createPen(it),
                        silverColor.createPen(it)
                    )
                } else {
                    listOf(
                        blueColor.createPen(it),
                        redColor.createPen(it)
                    )
                }
            }
        }


        // Takes a copy of the list just built, so the adapter gets its own list. A null model
        // becomes an empty string.
        navArgs.selectedPen?.supportedColors?.toList()?.let { penColor ->
            val model = navArgs.selectedPen?.model.orEmpty()
            val adapter = ColorAdapter(model, ::onItemClicked)
            setupRecyclerView(adapter, penColor)
        }

        setListeners()
    }

    private suspend fun setListeners() {
        // Suspends until anything started inside this scope completes.
        coroutineScope {
            setOnNextClickListener(buttonBlue) {
                // Stores the color on the pen object from the navigation arguments, which is then
                // saved and passed on to the next screen.
                navArgs.selectedPen?.selectedColor = selectedColor
                Logger.tree.log("Selected color: $selectedColor")
                ConsentPreferences.saveSelectedPen(context, navArgs.selectedPen)
                // Set EditInsulinMode to PEN_SETUP
                ConsentPreferences.setEditInsulinMode(context, EditInsulinMode.PEN_SETUP)
                val navController = findNavController()
                navController.navigate(
                    InsulinPenColorSelectionFragmentDirections.actionToIPTypeSelection(
                        penScanResults = navArgs.penScanResults,
                        selectedPen = navArgs.selectedPen
                    )
                )
            }
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
