/*
 * Shows a list of insulin types and passes the chosen type on to the brand selection step, along
 * with the brand, serial number, scan results and pen. onCreateView uses the ordinal of the stored
 * consent type to decide where those values come from: a note in the arguments, string extras, or
 * navigation arguments. It then launches initViews on the view model's uiScope. initViews styles
 * the buttons, chooses edit mode, fills the adapter and preselects the incoming type, then calls
 * setListeners to wire the two buttons.
 */
package com.torvodor.app.ui.insulinpens.selection.insulin.type

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.cardview.widget.CardView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import com.jaldalin.app.us.R
import com.jaldalin.penabstractionservice.nfc.results.PenScanResults
import com.torvodor.app.database.NoteEntity
import com.torvodor.app.insulinpens.models.InsulinBrand
import com.torvodor.app.insulinpens.models.InsulinType
import com.torvodor.app.insulinpens.models.PenInfo
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity
import com.torvodor.app.ui.insulinpens.InsulinPenWizardActivity
import com.torvodor.app.ui.insulinpens.core.InsulinPenSelectionFragment
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import unnamed.ContextAwareViewModel
import unnamed.ContextAwareViewModelFactory
import unnamed.FragmentInsulinSelectionBinding
import unnamed.IPTypeSelectionFragmentDirections
import unnamed.ConsentPrefs
import unnamed.InsulinTypeAdapter
import unnamed.InsulinTypeSelectionFragmentArgs
import unnamed.ConsentPreferences
import unnamed.PenListHost
import unnamed.ResourceUtils

class IPInsulinTypeSelectionFragment : InsulinPenSelectionFragment<InsulinType>() {

    /**
     * Resolves lazily, and only to an InsulinPenWizardActivity; any other host gives null.
     */
    override val hostActivity: PenListHost? by lazy {
        activity as? InsulinPenWizardActivity
    }

    private val viewModel: ContextAwareViewModel by viewModels {
        ContextAwareViewModelFactory.create(requireContext())
    }

    private val navArgs: InsulinTypeSelectionFragmentArgs by navArgs()

    override lateinit var binding: FragmentInsulinSelectionBinding
    override lateinit var buttonBlue: Button
    override lateinit var buttonGrey: Button
    /**
     * Backs selectedItem, which the base class sets on a click; while it is null the next button
     * does nothing.
     */
    private var selectedInsulinType: InsulinType? = null
    private var scanResults: PenScanResults? = null
    override lateinit var recyclerView: RecyclerView

    private var listActivity: InsulinPenListActivity? = null
    /**
     * If any of these three flags is set, initViews turns on edit mode and setListeners adds the
     * grey cancel action.
     */
    private var isManualEntry = false
    private var isFromNote = false
    private var isFromExtras = false
    private var insulinType: InsulinType? = null
    private var insulinBrand: InsulinBrand? = null
    private var serialNumber: String? = null
    private var penInfo: PenInfo? = null
    private var noteEntity: NoteEntity? = null
    override val selectionRadioId: Int
        get() = R.id.item_insulinSelection_radio
    override var selectedItem: InsulinType?
        get() = selectedInsulinType
        set(value) {
            selectedInsulinType = value
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_insulin_selection, container, false)
        binding.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner

        listActivity = activity as? InsulinPenListActivity

        // Ordinal 2: opened from a pen note, ordinal 3: opened with intent extras
        when (ConsentPrefs.getConsentType(requireContext()).ordinal) {
            2 -> {
                // From a pen note in the pen list activity
                isFromNote = true
                // The incoming type, brand and serial are all read through the note's
                // penDoseEntity, so the brand and serial stay null when the note or any link in
                // that chain is missing.
                noteEntity = arguments?.get("com.jaldalin.app.us.extras.NOTE") as? NoteEntity
                (activity as? InsulinPenListActivity)?.noteEntity = noteEntity

                insulinType = InsulinType.findByType(
                    requireContext(),
                    ResourceUtils.getStringIdentifier(requireContext(), noteEntity?.penDoseEntity?.insulinType)
                )
                // The stored brand name fills both of the first two fields, and the third is left
                // empty.
                insulinBrand = noteEntity?.penDoseEntity?.insulinBrand?.let {
                    InsulinBrand(it, it, "")
                }
                serialNumber = noteEntity?.penDoseEntity?.pen?.serialNumber
            }
            3 -> {
                isFromExtras = true

                // If arguments itself is null, toString turns the null result into the text
                // "null", and that text becomes the brand name. A missing key with arguments
                // present gives an empty name.
                val insulinBrandName = arguments?.getString("EXTRA_INSULIN_BRAND", "").toString()

                insulinType = InsulinType.findByType(
                    requireContext(),
                    ResourceUtils.getStringIdentifier(
                        requireContext(),
                        arguments?.getString("EXTRA_INSULIN_TYPE").toString()
                    )
                )
                insulinBrand = InsulinBrand(insulinBrandName, insulinBrandName, "")

                serialNumber = arguments?.getString("EXTRA_SERIAL_NUMBER", "")
                // In this case the scan results come from the pending value stored in preferences,
                // not from the arguments.
                scanResults = ConsentPrefs.getPendingScanResults(requireContext())
            }
            else -> {
                // The entry counts as manual when the navigation arguments carry no scan results.
                isManualEntry = navArgs.penScanResults == null
                insulinType = navArgs.penInsulinType
                insulinBrand = navArgs.penInsulinBrand
                serialNumber = navArgs.penSerialNumber
                scanResults = navArgs.penScanResults
                penInfo = navArgs.selectedPen
            }
        }

        // Passes the scan results to the list activity when one hosts this fragment; they are null
        // when none were found.
        listActivity?.scanResults = scanResults

        // recyclerView, buttonGrey and buttonBlue are lateinit and are assigned only in initViews,
        // so they stay unset until this coroutine runs.
        viewModel.uiScope.launch {
            initViews()
        }

        return binding.root
    }

    override fun onItemClicked(item: InsulinType, position: Int, view: CardView) {
        super.onItemClicked(item, position, view)

        // A click switches the next button from the white bordered style with grey text, set in
        // initViews, to blue with white text.
        viewModel.color.setValue(ResourceUtils.getDrawable(R.drawable.button_blue, requireContext()))
        viewModel.buttonBlueTextColor.setValue(ResourceUtils.getColor(R.color.white, requireContext()))
    }

    private suspend fun initViews() = coroutineScope {
        recyclerView = binding.insulinSelectionRecyclerView
        buttonGrey = binding.insulinSelectionButtonNextGrey
        buttonBlue = binding.insulinSelectionButtonNextBlue

        viewModel.color.setValue(ResourceUtils.getDrawable(R.drawable.button_white_bordered, requireContext()))
        viewModel.buttonBlueTextColor.setValue(ResourceUtils.getColor(R.color.grey_subtext, requireContext()))
        viewModel.insulinList.setValue(true)

        // Every entry from a note, extras or manual entry edits an existing pen, so the screen
        // gets the edit toolbar and a cancel button. The first-time flow sets only the activity
        // title.
        if (isManualEntry || isFromNote || isFromExtras) {
            isEditMode = true
            InsulinPenListActivity.setupToolbar(activity)
            viewModel.toolbarText.setValue(getString(R.string.novo_edit_insulin_type))
            viewModel.toolbarNavButton.setValue(true)
            viewModel.secondToolbarText.setValue(true)
            viewModel.textGrey.setValue(getString(R.string.cancel))
            viewModel.textBlue.setValue(getString(R.string.next))
        } else {
            activity?.title = getString(R.string.novo_insulin_selection)
            isEditMode = false
            viewModel.secondToolbarText.setValue(false)
            viewModel.textBlue.setValue(getString(R.string.next))
        }

        viewModel.score.setValue(getString(R.string.novo_insulin_selection_topText))

        updateList()

        // Nothing is preselected when there is no incoming type or when skipPreselection is true.
        preselectedItem = if (insulinType == null || skipPreselection) {
            null
        } else {
            insulinType
        }

        // The adapter gets every insulin type built from the view's context, and each click is
        // routed to onItemClicked.
        InsulinType.Types.toSequenceOfInsulinTypes(binding.root.context).toList().let {
            initAdapter(
                InsulinTypeAdapter(::onItemClicked),
                it
            )
        }

        setListeners()
    }

    private suspend fun setListeners() = coroutineScope {
        // Cancel behaves differently by origin: from a note it goes back in the list activity,
        // from extras it finishes with the current scan results, and otherwise it navigates up.
        val actionTextGrey: (View) -> Unit = { _: View ->
            if (isFromNote) {
                (activity as? InsulinPenListActivity)?.onBackPressed()
            } else if (isFromExtras) {
                (activity as? InsulinPenListActivity)?.finishWithScanResults(scanResults)
            } else {
                findNavController().navigateUp()
            }
        }

        val actionTextBlue: (View) -> Unit = { _: View ->
            selectedInsulinType?.let { selectedType ->
                ConsentPreferences.saveSelectedPen(requireContext(), penInfo)

                // The incoming brand is dropped when the user picks a different type. For example,
                // incoming type A with brand X followed by a pick of type B sends a null brand to
                // the next step.
                if (selectedType != insulinType) insulinBrand = null

                findNavController().navigate(
                    IPTypeSelectionFragmentDirections.actionIPTypeSelectionToIPBrandSelection(
                        scanResults,
                        penInfo,
                        selectedType,
                        serialNumber,
                        insulinBrand
                    )
                )
            }
            Unit
        }

        observeClick(viewModel.blueButtonClicked, actionTextBlue)
        // The grey button's clicks are observed only in edit mode, so in the first-time flow it
        // has no action.
        if (isManualEntry || isFromNote || isFromExtras) {
            observeClick(viewModel.greyButtonClicked, actionTextGrey)
        }
    }
}
