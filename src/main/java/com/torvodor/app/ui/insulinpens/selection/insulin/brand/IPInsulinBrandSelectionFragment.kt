/*
 * A page for picking the insulin brand of a pen, used in the setup wizard and from the pen list.
 * onCreateView inflates the binding, sets one pen-type flag from the consent type, and copies the
 * navigation arguments into fields. The blue button either shows a confirmation dialog (pen list)
 * or runs storePen and then opens the setup-complete page (wizard). storePen fills the scanned
 * PenData with name, colour, insulin and variant, saves it through the repository, and calls
 * onComplete only when the scan was successful. editExistingDose changes stored insulin only for
 * the third pen type.
 */
package com.torvodor.app.ui.insulinpens.selection.insulin.brand

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.cardview.widget.CardView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import com.jaldalin.app.us.R
import com.jaldalin.penabstractionservice.OtherException
import com.jaldalin.penabstractionservice.PenDeviceAlreadyExistsException
import com.jaldalin.penabstractionservice.PenDeviceDoesntExistException
import com.jaldalin.penabstractionservice.constants.PenErrors
import com.jaldalin.penabstractionservice.nfc.results.PenScanResults
import com.torvodor.app.core.App
import com.torvodor.app.insulinpens.InsulinPenUtils
import com.torvodor.app.insulinpens.models.InsulinBrand
import com.torvodor.app.insulinpens.models.InsulinType
import com.torvodor.app.insulinpens.models.Pen
import com.torvodor.app.insulinpens.models.PenInfo
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity
import com.torvodor.app.ui.insulinpens.InsulinPenWizardActivity
import com.torvodor.app.ui.insulinpens.core.InsulinPenSelectionFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ConsentPrefs
import unnamed.ContextAwareViewModel
import unnamed.ContextAwareViewModelFactory
import unnamed.FragmentInsulinSelectionBinding
import unnamed.IPInsulinBrandSelectionFragmentArgs
import unnamed.ResourceUtils
import unnamed.SetupCompleteFragmentArgs
import unnamed.dismissSafely
import unnamed.getPenNameResId
import unnamed.getResourceString
import timber.log.Timber

/**
 * Fragment to select the insulin brand.
 */
class IPInsulinBrandSelectionFragment : InsulinPenSelectionFragment<InsulinBrand>() {

    companion object {
        const val DEFAULT_POSITION = 0
    }

    private val navArgs: IPInsulinBrandSelectionFragmentArgs by navArgs()

    /**
     * The factory uses requireContext, so the view model must not be read before the fragment is
     * attached.
     */
    internal val insulinViewModel: ContextAwareViewModel by viewModels {
        ContextAwareViewModelFactory.create(requireContext())
    }

    /**
     * Null when the fragment is hosted by any activity other than InsulinPenWizardActivity.
     */
    override val hostActivity by lazy { activity as? InsulinPenWizardActivity }
    override val selectionRadioId = R.id.item_insulinSelection_radio
    override lateinit var buttonBlue: Button
    override lateinit var buttonGrey: Button
    override lateinit var recyclerView: RecyclerView
    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    override lateinit var binding: FragmentInsulinSelectionBinding

    private var selectedBrand: InsulinBrand? = null
    /**
     * Backed by selectedBrand, which setSelectedPen writes as well; storePen reads the brand name
     * from here.
     */
    override var selectedItem: InsulinBrand?
        get() = selectedBrand
        set(value) { selectedBrand = value }

    /** Opened from the pen list (Back and Save) rather than in the wizard (Next). */
    var isFromPenList = false

    internal var isPenTypeNone = false

    internal var isPenTypeOne = false

    internal var isPenTypeTwo = false

    internal var isPenTypeThree = false

    var scanResults: PenScanResults? = null
        private set

    var penInfo: PenInfo? = null
        private set

    var insulinType: InsulinType? = null
        private set
    internal var insulinBrand: InsulinBrand? = null

    internal var brandName: String? = null

    internal var dialog: AlertDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_insulin_selection,
            container,
            false
        )
        binding.viewModel = insulinViewModel
        binding.lifecycleOwner = viewLifecycleOwner

        // Ordinals 1, 2 and 3 each set one flag, and any other ordinal sets none. The flags are
        // only ever set here and never cleared.
        when(ConsentPrefs.getConsentType(context).ordinal) {
            1 -> {
                isPenTypeOne = true
            }
            2 -> {
                isPenTypeTwo = true
            }
            3 -> {
                isPenTypeThree = true
            }
        }

        insulinType = navArgs.insulinType
        insulinBrand = navArgs.penInsulinBrand
        brandName = navArgs.penSerialNumber
        // When this argument is null, storePen returns without saving anything.
        scanResults = navArgs.penScanResults
        penInfo = navArgs.selectedPen

        return binding.root
    }

    override fun onItemClicked(
        item: InsulinBrand,
        position: Int,
        cardView: CardView
    ) {
        super.onItemClicked(item, position, cardView)

        // Once an item is picked, the blue button gets its active drawable and a white icon
        // colour.
        insulinViewModel.icon.value = ResourceUtils.getDrawable(R.drawable.button_blue, requireContext())
        insulinViewModel.iconColor.value = ResourceUtils.getColor(R.color.white, requireContext())
    }

    /**
     * The work runs in a child of coroutineScope, so the caller resumes only after the save
     * finishes; onComplete runs on Dispatchers.Default.
     */
    suspend fun storePen(onComplete: () -> Unit) = coroutineScope {
        launch(Dispatchers.Default) {
            var penName: String? = null
            val blank = getString(R.string.blank)
            val context2 = context
            // Without a context, for example after the fragment is detached, penName stays null
            // and the PenData keeps its name.
            if (context2 != null) {
                penName = context?.getString(getPenNameResId(context2, penInfo?.model))
            }
            // Colour and insulin type are stored as resource entry names, or as the blank string
            // when the pen info, colour or type is missing.
            val selectedColor = penInfo?.selectedColor?.let { context?.resources?.getResourceEntryName(it.colorResId) } ?: blank
            val insulinTypeName = insulinType?.let { context?.resources?.getResourceEntryName(it.typeResId) } ?: blank
            val insulinBrandName = InsulinPenUtils.getBrandName(context, selectedBrand?.name)
            val novoPen6Name = context?.resources?.getString(R.string.novo_insulinPenSelection_novoPen6)
            // NovoPen 6 is variant "A", every other pen variant "B"
            val penVariant = if (penName == novoPen6Name) "A" else "B"
            val penScanResults = scanResults
            // Without scan results nothing is stored and onComplete is never called.
            if (penScanResults == null) return@launch
            val penData = penScanResults.penData
            // toString on a null model stores the text "null", for example when penInfo is null.
            penData.modelLocal = penInfo?.model.toString()
            // The pen reports no model the app knows, so the model picked in the wizard is stored.
            penData.model = penInfo?.name.orEmpty()
            if (penName != null) {
                penData.name = penName
            }
            penData.penColor = selectedColor
            penData.insulinType = insulinTypeName
            penData.insulinBrand = insulinBrandName.toString()
            penData.penVariant = penVariant
            val penRepository = App.penRepository
            // Without a repository the fields above are set on the scan results, but nothing is
            // saved.
            if (penRepository == null) return@launch
            coroutineScope {
                // The save runs on Default inside a Main context, so the success check and the
                // logging come back on the main thread.
                withContext(Dispatchers.Main) {
                    try {
                        withContext(Dispatchers.Default) {
                            PenUtils.saveDevice(penRepository, penScanResults, penName, selectedColor, insulinTypeName, insulinBrandName, penVariant)
                        }
                        // This checks the success flag of the scan, not of the save; an
                        // unsuccessful scan is only logged and the page stays open.
                        if (penScanResults.success) {
                            // This is a child of the outer launch, so onComplete runs on Default
                            // and not on Main.
                            this@launch.launch {
                                onComplete()
                            }
                        } else {
                            Timber.e("Error adding device; error=" + PenErrors.OTHER + ", message=" + penScanResults.message)
                        }
                    } catch (e: OtherException) {
                        Timber.e(e)
                        Timber.e("Error adding device; error=" + e.error + ", message=" + e.message)
                    } catch (e: PenDeviceAlreadyExistsException) {
                        Timber.e(e)
                        Timber.e("Error adding device; error=" + e.error + ", message=" + e.message)
                    } catch (e: PenDeviceDoesntExistException) {
                        Timber.e(e)
                        Timber.e("Error adding device; error=" + e.error + ", message=" + e.message)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // The dialog is dismissed here so it is not left showing after the fragment is destroyed.
        dialog?.dismissSafely(
            "IPSettingsInsulinBrandSelectionFragment::onDestroy()"
        )
        super.onDestroy()
    }

    fun setSelectedPen(pen: Pen) {
        // Throws ClassCastException when pen is not an InsulinBrand.
        this.selectedBrand = pen as InsulinBrand
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Override Fragment title
        activity?.setTitle(navArgs.insulinType?.name)

        // Setup views
        insulinViewModel.scope.launch {
            initViews()
        }
    }

    /**
     * Save (from the pen list) sets the picked brand on the pen; Next (in the wizard) stores the
     * pen with its colour and insulin and goes on to the last page. Back leaves the page.
     */
    internal suspend fun setListeners() = coroutineScope {
        buttonBlue.setOnClickListener {
            // The selection is copied to insulinBrand before either branch runs, so the dialog
            // path sees the picked brand.
            insulinBrand = selectedBrand
            // Tied to the view's lifecycle, so a save still running is cancelled when the view is
            // destroyed.
            viewLifecycleOwner.lifecycleScope.launch {
                if (isFromPenList) {
                    setListenersDialog(R.string.novo_insulinPenSettings_dialogSetInsulin_message, activity as? InsulinPenListActivity)
                } else {
                    storePen {
                        activity?.runOnUiThread {
                            // runOnUiThread is needed because storePen calls onComplete on a
                            // Default thread, and navigation has to run on the main thread.
                            findNavController().navigate(R.id.IPSetupCompleteFragment, SetupCompleteFragmentArgs(penInfo).toBundle())
                        }
                    }
                }
            }
        }
        // Back only navigates up; nothing is stored.
        buttonGrey.setOnClickListener { findNavController().navigateUp() }
    }

    internal suspend fun editExistingDose(
        insulinType: String?,
        insulinBrand: String?,
        isDefault: Boolean
    ): Boolean = coroutineScope {
        // For the other pen types nothing changes, and the method still returns true, as it does
        // on every path.
        if (isPenTypeThree) {
            scanResults?.penData?.insulinType =
                insulinType.toString()
            scanResults?.penData?.insulinBrand =
                insulinBrand.toString().localizeNotListedBrand(this@IPInsulinBrandSelectionFragment) ?: ""
            // With no repository the new-dose update is skipped, but the scan results above are
            // still changed.
            App.penRepository?.updateNewDosesInsulin(
                InsulinPenUtils.getBrandName(context, insulinBrand.toString()) ?: "",
                insulinType.toString()
            )

            // Only when isDefault is true does this also update the pen's own insulin.
            if (isDefault) updatePenInsulin()
        }

        true
    }

}

// Localize the custom "Not Listed" brand name.
internal fun String.localizeNotListedBrand(fragment: IPInsulinBrandSelectionFragment): String? {
    // Without a fragment context the comparison fails and the string is returned unchanged.
    return if (this == fragment.context?.getString(
            R.string.novo_insulinPenList_insulinBrand_not_listed
        )
    ) {
        fragment.context?.run {
            getResourceString(
                this,
                R.string.novo_insulinPenList_insulinBrand_not_listed
            )
        }
    } else this
}
