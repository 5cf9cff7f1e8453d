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
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import com.jaldalin.app.us.R
import com.jaldalin.penabstractionservice.nfc.results.PenScanResults
import com.torvodor.app.core.App
import com.torvodor.app.insulinpens.InsulinPenUtils
import com.torvodor.app.insulinpens.models.InsulinBrand
import com.torvodor.app.insulinpens.models.InsulinType
import com.torvodor.app.insulinpens.models.Pen
import com.torvodor.app.insulinpens.models.PenInfo
import com.torvodor.app.ui.insulinpens.InsulinPenWizardActivity
import com.torvodor.app.ui.insulinpens.core.InsulinPenSelectionFragment
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import unnamed.ConsentPrefs
import unnamed.ContextAwareViewModel
import unnamed.FragmentInsulinSelectionBinding
import unnamed.IPInsulinBrandSelectionFragmentArgs
import unnamed.InsulinViewModelFactory
import unnamed.dismissSafely
import unnamed.getColorRes
import unnamed.getDrawableRes
import unnamed.getResourceString

/**
 * Fragment to select the insulin brand.
 */
class IPInsulinBrandSelectionFragment : InsulinPenSelectionFragment<InsulinBrand>() {

    companion object {
        const val DEFAULT_POSITION = 0
    }

    private val navArgs: IPInsulinBrandSelectionFragmentArgs by navArgs()

    private val insulinViewModel: ContextAwareViewModel by viewModels {
        InsulinViewModelFactory(context)
    }

    /**
     * This is null when the host is not an InsulinPenWizardActivity.
     */
    override val hostActivity by lazy { activity as? InsulinPenWizardActivity }
    override var radioButtonId = R.id.item_insulinSelection_radio
    override lateinit var buttonBlue: Button
    override lateinit var buttonGrey: Button
    override lateinit var recyclerView: RecyclerView
    override lateinit var binding: FragmentInsulinSelectionBinding

    private var selectedBrand: InsulinBrand? = null
    override val selectedPen: Pen? get() = selectedBrand

    private var isPenTypeNone = false

    private var isPenTypeOne = false

    private var isPenTypeTwo = false

    private var isPenTypeThree = false

    var scanResults: PenScanResults? = null
        private set

    var penInfo: PenInfo? = null
        private set

    var insulinType: InsulinType? = null
        private set
    private var insulinBrand: InsulinBrand? = null

    private var brandName: String? = null

    private var dialog: AlertDialog? = null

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

        // Only ordinals 1 to 3 set a flag, and any other ordinal leaves all three false. The flags
        // are only ever set to true here, never cleared.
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

        // Nav arguments are copied on every view creation, so these fields follow the latest
        // arguments.
        insulinType = navArgs.insulinType
        insulinBrand = navArgs.penInsulinBrand
        brandName = navArgs.penSerialNumber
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

        // The base class handles the selection first; this then switches the icon to blue with a
        // white tint.
        insulinViewModel.icon.value = getDrawableRes(R.drawable.button_blue, context)
        insulinViewModel.iconColor.value = getColorRes(R.color.white, context)
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy(), and skipped when no dialog was created.
        dialog?.dismissSafely(
            "IPSettingsInsulinBrandSelectionFragment::onDestroy()"
        )
        super.onDestroy()
    }

    override fun setSelectedPen(pen: Pen) {
        // Throws ClassCastException if the pen is not an InsulinBrand.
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

    private suspend fun initViews() = coroutineScope {
    }

    private suspend fun updatePenInsulin() = coroutineScope {
    }

    private suspend fun editExistingDose(
        insulinType: String?,
        insulinBrand: String?,
        isDefault: Boolean
    ): Boolean = coroutineScope {
        // Only with the third flag set are the scan data and stored doses changed. Otherwise
        // nothing is updated and the result is still true.
        if (isPenTypeThree) {
            // If scanResults or its penData is null, these updates are skipped. A null argument
            // becomes the text "null" through toString().
            scanResults?.penData?.updateInsulinType(
                insulinType.toString()
            )
            scanResults?.penData?.updateInsulinBrand(
                insulinBrand.toString().localizeNotListedBrand(this@IPInsulinBrandSelectionFragment) ?: ""
            )
            // This is skipped when App.penRepository is null. A null localized name is stored as
            // an empty string.
            App.penRepository?.updateNewDosesInsulin(
                InsulinPenUtils.localizedBrandName(context, insulinBrand.toString()) ?: "",
                insulinType.toString()
            )

            // This runs after the new doses are updated, and only for the default pen.
            if (isDefault) updatePenInsulin()
        }

        true
    }

}

// Localize the custom "Not Listed" brand name.
private fun String.localizeNotListedBrand(fragment: IPInsulinBrandSelectionFragment): String? {
    // With no context, the comparison is against null and fails, so the receiver is returned
    // unchanged.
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
