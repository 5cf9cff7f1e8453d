/*
 * Lets the user pick an insulin type and brand for a pen from three collapsible lists:
 * rapid-acting, long-acting and other. Each list holds the brands known for that type.
 * onCreateView takes the starting choice from one of three sources: a note being edited,
 * pen-selection update extras, or navigation arguments. It then launches initViews, which binds
 * the views, wires the clicks and fills each list through setUpExpansionRows. Tapping a card
 * records selectedInsulinType and selectedBrand and clears every other radio. Saving either writes
 * the choice into the note and returns it to InsulinPenListActivity, or saves through the primary
 * button after a confirmation dialog.
 */
package com.torvodor.app.ui.insulinpens.penlist.settings.insulin

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import com.jaldalin.app.us.R
import com.jaldalin.penabstractionservice.nfc.results.PenScanResults
import com.torvodor.app.core.App
import com.torvodor.app.database.NoteEntity
import com.torvodor.app.insulinpens.models.InsulinBrand
import com.torvodor.app.insulinpens.models.InsulinType
import com.torvodor.app.types.PassingObjects.Dialog
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity
import com.torvodor.app.ui.insulinpens.core.InsulinPenBaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.BrandListAdapter
import unnamed.ConsentPreferences
import unnamed.FragmentInsulinPenSettingsInsulinBinding
import unnamed.IPSettingsInsulinFragmentArgs
import unnamed.dismissSafely
import unnamed.getInsulinTypeRes
import unnamed.getResourceString
import unnamed.setExpanded

class IPSettingsInsulinFragment : InsulinPenBaseFragment() {

    companion object {
        const val defaultIndex = 0
    }

    /**
     * Groups the list, clickable header and arrow of one insulin-type section, so
     * setUpExpansionRows can show, hide and fill any of the three sections the same way.
     */
    data class ExpansionRow(
        val recyclerView: RecyclerView,
        val expandableView: LinearLayout,
        val arrow: ImageView
    )

    /**
     * Keeps the confirmation dialog from onClickSave so that onDestroy can dismiss it if it is
     * still open.
     */
    internal var dialog: AlertDialog? = null

    /**
     * In note-editing mode the note's dose gets the brand text and the type's display string, and
     * the note goes straight back to InsulinPenListActivity. Otherwise nothing is saved until the
     * dialog's callback runs primaryButton.saveInsulin in the lifecycle scope with the dialog
     * interface. The clicked view is not used.
     */
    fun onClickSave(@Suppress("UNUSED_PARAMETER") button: View) {
        if (isEditingNotes) {
            // With no selection, the brand and type fields are set to null rather than left
            // unchanged.
            note?.penDoseEntity?.insulinBrand = selectedBrand?.text
            note?.penDoseEntity?.insulinType = selectedInsulinType?.let { getResourceString(requireContext(), it.typeResId) }
            note?.let { (activity as InsulinPenListActivity?)?.returnNoteResult(it) }
        } else {
            val dialogTitle = R.string.novo_insulinPenSettings_dialogSetInsulin_title
            // Only the message depends on pen-selection update mode; the title is shared.
            val dialogMessage =
                if (isUpdatingPenSelection) R.string.novo_insulinPenSettings_dialogSetInsulinHalfSheet_message
                else R.string.novo_insulinPenSettings_dialogSetInsulin_message
            dialog = Dialog.okResTitle(activity, dialogTitle, dialogMessage) { di, _ ->
                lifecycleScope.launch { primaryButton.saveInsulin(this@IPSettingsInsulinFragment, di) }
            }.show()
        }
    }

    /**
     * Visibility is read once, so each click runs at most one branch even if setExpanded changes
     * it. A list that is INVISIBLE is left as it is.
     */
    internal fun toggleExpansion(recyclerView: RecyclerView, arrow: ImageView) {
        val visibility = recyclerView.visibility
        if (visibility == View.GONE) {
            recyclerView.setExpanded(true)
            arrow.setImageResource(arrowUpIcon)
        }
        if (visibility == View.VISIBLE) {
            recyclerView.setExpanded(false)
            arrow.setImageResource(arrowDownIcon)
        }
    }

    private lateinit var binding: FragmentInsulinPenSettingsInsulinBinding

    /**
     * Every getSupportedBrandsForType call collects this flow again from the start.
     */
    private lateinit var insulinTypes: Flow<InsulinType>
    /**
     * The current choice is set in onCreateView, replaced on each card tap and read when saving;
     * either value may be null.
     */
    internal var selectedInsulinType: InsulinType? = null
    internal var selectedBrand: InsulinBrand? = null
    /**
     * Set in onCreateView from the arguments. onClickSave and SectionClickListener check
     * isEditingNotes before isUpdatingPenSelection, so note editing wins if both are set.
     */
    internal var isEditingNotes = false
    private var note: NoteEntity? = null
    internal var serialNumber: String? = null
    internal var isUpdatingPenSelection = false
    /**
     * Set only in pen-selection update mode. editExistingDose writes the new choice into it, and
     * the secondary button hands it back to the activity.
     */
    internal var penScanResults: PenScanResults? = null

    /**
     * Id of the radio image inside each brand card, looked up by disableCard.
     */
    internal val radioId: Int = R.id.item_insulinPenInsulinSelection_radio
    private val arrowUpIcon: Int = R.drawable.ic_arrow_up
    private val arrowDownIcon: Int = R.drawable.ic_arrow_down

    /**
     * These view fields are assigned only in initViews, so anything reading them, including
     * SectionClickListener, must run after that.
     */
    private lateinit var progressBar: ProgressBar
    private lateinit var expandableViewRapidActing: LinearLayout
    internal lateinit var recyclerViewRapidActing: RecyclerView
    internal lateinit var arrowRapidActing: ImageView
    private lateinit var expandableViewLongActing: LinearLayout
    internal lateinit var recyclerViewLongActing: RecyclerView
    internal lateinit var arrowLongActing: ImageView
    private lateinit var expandableViewOther: LinearLayout
    internal lateinit var recyclerViewOther: RecyclerView
    internal lateinit var arrowOther: ImageView
    internal lateinit var primaryButton: Button
    private lateinit var secondaryButton: Button

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_insulin_pen_settings_insulin,
            container,
            false
        )
        binding.lifecycleOwner = viewLifecycleOwner
        activity?.title = getString(R.string.novo_insulinPenList_insulin)
        // Built before initViews is launched because getSupportedBrandsForType reads it.
        insulinTypes = InsulinType.Types.toSequenceOfInsulinTypes(binding.root.context).asFlow()

        // Only a Boolean true counts; a missing key or null arguments leave the flag false.
        isUpdatingPenSelection = arguments?.get("EXTRA_UPDATE_PEN_SELECTION") == true

        isEditingNotes = arguments?.get("com.jaldalin.app.us.extras.EDIT_NOTES") == true
        // The starting choice comes from exactly one source, tried in this order: the note being
        // edited, the pen-selection extras, then the navigation arguments.
        if (isEditingNotes) {
            // The non-null cast throws unless the NOTE extra holds a NoteEntity.
            note = arguments?.get("com.jaldalin.app.us.extras.NOTE") as NoteEntity
            val insulinTypeString = note?.penDoseEntity?.getInsulinTypeStringRes(context) ?: R.string.blank
            selectedInsulinType = InsulinType.findByType(context, insulinTypeString)
            // The brand is rebuilt from its stored text alone, passed twice with an empty third
            // value, as the card tap handler also does.
            selectedBrand = note?.penDoseEntity?.insulinBrand?.let { InsulinBrand(it, it, "") }
            serialNumber = note?.penDoseEntity?.pen?.serialNumber
        } else if (isUpdatingPenSelection) {
            val insulinBrand = arguments?.getString("EXTRA_INSULIN_BRAND", "").toString()
            val insulinType = arguments?.getString("EXTRA_INSULIN_TYPE").toString()
            // The type arrives as text and is turned into a string resource, falling back to
            // R.string.blank when none comes back.
            val insulinTypeRes = context?.let { getInsulinTypeRes(it, insulinType) } ?: R.string.blank
            selectedInsulinType = InsulinType.findByType(context, insulinTypeRes)
            selectedBrand = InsulinBrand(insulinBrand, insulinBrand, "")
            serialNumber = arguments?.getString("EXTRA_SERIAL_NUMBER", "")
            penScanResults = arguments?.getParcelable("EXTRA_PEN_SCAN_RESULTS")
        } else {
            val args: IPSettingsInsulinFragmentArgs by navArgs()
            selectedInsulinType = args.insulinType
            selectedBrand = args.insulinBrand
            serialNumber = args.serialNumber
        }

        // The views are wired and the lists filled inside this coroutine rather than before the
        // root view is returned.
        lifecycleScope.launch { initViews() }

        return binding.root
    }

    override fun onDestroy() {
        dialog?.dismissSafely("IPSettingsInsulinFragment::onDestroy()")
        super.onDestroy()
    }

    /**
     * Declared inside the fragment, so the extension is usable only there. It returns null when
     * the card has no brand text view.
     */
    fun ConstraintLayout.getInsulinBrandText(): String? {
        return findViewById<TextView>(R.id.item_insulinPenInsulinSelection_insulinBrand)?.text?.toString()
    }

    /**
     * Maps a type resource to its section. An unknown resource gives no row and changes nothing,
     * although the brand lookup still runs first. A section with brands is shown with a new
     * BrandListAdapter; one with none is hidden along with its header and arrow.
     */
    suspend fun setUpExpansionRows(@StringRes type: Int) = coroutineScope {
        val brands = getSupportedBrandsForType(type)
        when (type) {
            R.string.rapidActingInsulin -> ExpansionRow(recyclerViewRapidActing, expandableViewRapidActing, arrowRapidActing)
            R.string.longActingInsulin -> ExpansionRow(recyclerViewLongActing, expandableViewLongActing, arrowLongActing)
            R.string.novo_insulin_type_otherInsulin -> ExpansionRow(recyclerViewOther, expandableViewOther, arrowOther)
            else -> null
        }?.let { row ->
            if (brands.isNotEmpty()) {
                row.recyclerView.isVisible = true
                row.expandableView.isVisible = true
                row.arrow.isVisible = true
                // On a card tap, the handler records the type and brand, then visits every
                // attached child of all three lists. Children of the other two lists get
                // NO_POSITION, which never matches, so their radios always go off. In the tapped
                // list only the tapped position keeps its radio, because selectedInsulinType was
                // just set to that type. Example: tapping position 2 in long-acting turns off
                // positions 0, 1 and 3 there, and every rapid-acting and other card.
                val adapter = BrandListAdapter(InsulinType.findByType(context, type)) { item: ConstraintLayout, position: Int, insulinType: InsulinType ->
                    val brandText = item.getInsulinBrandText()
                    selectedInsulinType = insulinType
                    // A card without brand text leaves selectedBrand null.
                    selectedBrand = brandText?.let { InsulinBrand(it, it, "") }
                    val uncheck = disableCard(position, insulinType)
                    listOf(recyclerViewRapidActing, recyclerViewLongActing, recyclerViewOther).forEach { recyclerView ->
                        for (index in 0 until recyclerView.childCount) {
                            val child = recyclerView.getChildAt(index)
                            val adapterPosition =
                                if (recyclerView == row.recyclerView) recyclerView.getChildAdapterPosition(child)
                                else RecyclerView.NO_POSITION
                            uncheck(adapterPosition, child)
                        }
                    }
                }
                setup(
                    rv = row.recyclerView,
                    adapter = adapter,
                    list = brands
                )
            } else {
                row.recyclerView.isVisible = false
                row.expandableView.isVisible = false
                row.arrow.isVisible = false
            }
        }
    }

    // Switches off the radio of every card except the one at the given position of the given type.
    private fun disableCard(position: Int, type: InsulinType): (Int, View) -> Unit = { index: Int, view: View ->
        if (index != position || selectedInsulinType != type) {
            (view as ConstraintLayout).findViewById<ImageView>(radioId).setImageResource(R.drawable.ic_radio_off)
        }
    }

    /**
     * Assigns every lateinit view field first, since the listeners and setUpExpansionRows read
     * them. Sections are then filled in a fixed order before the progress bar is hidden.
     */
    private suspend fun initViews() = coroutineScope {
        progressBar = binding.progressBar
        expandableViewRapidActing = binding.expandableViewRapidActing
        recyclerViewRapidActing = binding.recyclerViewRapidActing
        arrowRapidActing = binding.arrowRapidActing
        expandableViewLongActing = binding.expandableViewLongActing
        recyclerViewLongActing = binding.recyclerViewLongActing
        arrowLongActing = binding.arrowLongActing
        expandableViewOther = binding.expandableViewOther
        recyclerViewOther = binding.recyclerViewOther
        arrowOther = binding.arrowOther
        primaryButton = binding.primaryButton
        secondaryButton = binding.secondaryButton

        primaryButton.setOnClickListener { onClickSave(it) }
        expandableViewRapidActing.setOnClickListener { toggleExpansion(recyclerViewRapidActing, arrowRapidActing) }
        expandableViewLongActing.setOnClickListener { toggleExpansion(recyclerViewLongActing, arrowLongActing) }
        expandableViewOther.setOnClickListener { toggleExpansion(recyclerViewOther, arrowOther) }
        // Passing 3 selects SectionClickListener's leave-the-screen branch.
        secondaryButton.setOnClickListener(SectionClickListener(3, this@IPSettingsInsulinFragment))

        setUpExpansionRows(R.string.rapidActingInsulin)
        setUpExpansionRows(R.string.longActingInsulin)
        setUpExpansionRows(R.string.novo_insulin_type_otherInsulin)
        // The rows exist now: mark the brand set so far and put the progress bar away.
        restoreSelectedValue()
        progressBar.isVisible = false
    }

    /**
     * Keeps the collected types that equal the one found for this resource and joins their brand
     * lists. For example, one matching type with brands A and B gives [A, B]. No match gives an
     * empty list, which hides the section.
     */
    private suspend fun getSupportedBrandsForType(@StringRes type: Int): List<InsulinBrand> = coroutineScope {
        insulinTypes
            .filter { it == InsulinType.findByType(context, type) }
            .toList()
            .flatMap { it.brands }
    }

    private suspend fun setup(rv: RecyclerView, adapter: BrandListAdapter, list: List<InsulinBrand>) = coroutineScope {
        rv.setup(adapter, list)
    }

    /**
     * Acts only in pen-selection update mode. The new type and brand are copied into the scan
     * results' pen data, and the database's new doses are updated on Dispatchers.IO.
     * storeNewInsulin runs only when isDefault is true. Returns true in every case, even when
     * nothing was done.
     */
    internal suspend fun editExistingDose(
        insulinType: String?,
        insulinBrand: String?,
        isDefault: Boolean
    ): Boolean {
        if (this.isUpdatingPenSelection) {
            this.penScanResults?.penData?.insulinType = insulinType.toString()
            this.penScanResults?.penData?.insulinBrand = insulinBrand.toString()

            // Delegate DB operations for existing doses to the repository on an IO dispatcher.
            val repo = App.penRepository
            // A null repository skips the database update, but storeNewInsulin can still run.
            repo?.let {
                withContext(Dispatchers.IO) {
                    it.penDatabase.updateNewDosesInsulin(insulinBrand.toString(), insulinType.toString())
                }
            }

            if (isDefault) {
                this.storeNewInsulin()
            }
        }

        return true
    }
}
