/*
 * Lets the user change the color of an existing insulin pen and save it. onCreateView preselects
 * the color named by the navigation arguments. A coroutine then binds the views, builds a
 * two-color list that depends on the pen model, and fills the RecyclerView through the base
 * class's initAdapter. Once rows exist, it clicks the initial row to mark it. selectedColor holds
 * the current choice and is exposed to the base class as selectedItem. The grey button reads it to
 * store the color and schedule an upload.
 */
package com.torvodor.app.ui.insulinpens.penlist.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import androidx.cardview.widget.CardView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import com.jaldalin.app.us.R
import com.torvodor.app.core.App
import com.torvodor.app.insulinpens.models.Pen
import com.torvodor.app.insulinpens.models.PenColor
import com.torvodor.app.jobs.DataUploadJob
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity
import com.torvodor.app.ui.insulinpens.InsulinPenWizardActivity
import com.torvodor.app.ui.insulinpens.core.InsulinPenSelectionFragment
import com.torvodor.app.ui.insulinpens.selection.pen.IPSelectionViewModel
import com.torvodor.app.util.extensions.doOnceIsNotEmpty
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import java.util.Locale
import unnamed.BaseListAdapter
import unnamed.FragmentInsulinPenSettingsColorBinding
import unnamed.IPSettingsColorFragmentArgs
import unnamed.PenListHost
import unnamed.IPSelectionViewModelFactory
import unnamed.getPenNameResId
import unnamed.PenColorAdapter
import unnamed.cardViewAt
import timber.log.Timber

class IPSettingsColorFragment : InsulinPenSelectionFragment<PenColor>() {

    override lateinit var binding: FragmentInsulinPenSettingsColorBinding
    private val viewModel: IPSelectionViewModel by viewModels { IPSelectionViewModelFactory.createFactory(context) }
    private val args: IPSettingsColorFragmentArgs by navArgs()
    /**
     * Null whenever the hosting activity is not an InsulinPenWizardActivity.
     */
    override val hostActivity: PenListHost? by lazy { activity as? InsulinPenWizardActivity }
    private var selectedColor: PenColor? = null
    /**
     * Assigned in initViews, so setupRecyclerView must not run before initViews has set it.
     */
    private lateinit var spinner: ProgressBar

    val host: PenListHost? get() = hostActivity
    override lateinit var buttonGrey: Button
    override lateinit var buttonBlue: Button
    override lateinit var recyclerView: RecyclerView
    override val selectionRadioId = R.id.item_insulinPenColorSelection_radio
    /**
     * Backing selectedItem with selectedColor means the base class and the save handler read and
     * write the same value.
     */
    override var selectedItem: PenColor?
        get() = selectedColor
        set(value) { selectedColor = value }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_insulin_pen_settings_color, container, false)
        binding.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner
        activity?.title = getString(R.string.novo_insulinPenSettings_color)
        // If no Colors entry matches args.penColor, selectedColor stays null and a later save
        // passes null as the color.
        selectedColor = PenColor.Colors.values().firstOrNull { it.color == args.penColor }?.createPen(context)
        isEditMode = true
        // binding is already assigned above, so initViews can read its views even though the view
        // is returned before the coroutine finishes.
        viewModel.scope.launch { coroutineScope { initViews() } }
        return binding.root
    }

    fun onPenSelected(pen: Pen) {
        selectedColor = pen as PenColor
    }

    /**
     * The spinner is hidden only after initAdapter returns.
     */
    suspend fun setupRecyclerView(adapter: BaseListAdapter<PenColor>, items: List<PenColor>) {
        initAdapter(adapter, items)
        spinner.visibility = View.GONE
    }

    private suspend fun initViews() {
        recyclerView = binding.insulinPenSettingsColorRecyclerView
        buttonGrey = binding.insulinPenSettingsColorButtonNextGrey
        buttonBlue = binding.insulinPenSettingsColorButtonNextBlue
        spinner = binding.insulinPenSettingsColorProgressBar
        (activity as? InsulinPenListActivity)?.setupToolbar(true, R.string.novo_insulinPenSettings_color, findNavController())
        spinner.visibility = View.VISIBLE

        // NovoPen 6 comes in blue and silver, the other models in blue and red
        val supportedPenColors = run {
            val context = context
            // This compares localized display names. If context is null, both sides are null and
            // equal, so the blue and silver pair is chosen.
            if (context?.getString(getPenNameResId(context, args.penModel)) == context?.getString(R.string.novo_insulinPenSelection_novoPen6))
                listOf(PenColor.Colors.BLUE.createPen(context), PenColor.Colors.SILVER.createPen(context))
            else
                listOf(PenColor.Colors.BLUE.createPen(context), PenColor.Colors.RED.createPen(context))
        }
        // supportedPenColors is a non-null list, so this block always runs.
        supportedPenColors?.let {
            // A missing pen model is passed as an empty string.
            val adapter = PenColorAdapter(args.penModel ?: "") { colorItem: PenColor, position: Int, vRoot: CardView ->
                this.onItemClicked(colorItem, position, vRoot)
            }
            setupRecyclerView(adapter, it)
            // This runs after setupRecyclerView, so there are rows for selectInitialItem to wait
            // for.
            selectInitialItem(it)
        }

        setListeners()
    }

    private suspend fun selectInitialItem(supportedPenColors: List<PenColor>) {
        val rv = recyclerView
        // The block is deferred until the list has children, so cardViewAt can find the row at
        // initialIndex.
        rv.doOnceIsNotEmpty {
            Locale.getDefault()
            // args.penColor is resolved as a string resource and compared to each pen name
            // ignoring case, so "Blue" matches "BLUE". The result is -1 if no name matches.
            val initialIndex = supportedPenColors.indexOfFirst { pen -> pen.name.equals(getString(args.penColor), ignoreCase = true) }
            if (initialIndex != -1) {
                // This passes the preselected selectedColor rather than the list element found at
                // initialIndex.
                selectedColor?.let { onItemClicked(it, initialIndex, cardViewAt(rv, initialIndex)) }
            }
        }
    }

    private fun setListeners() {
        buttonGrey.setOnClickListener { button ->
            val selectedPenColor = selectedColor?.let { context?.resources?.getResourceEntryName(it.colorResId) }
            Timber.v("Selected color: $selectedColor")
            viewModel.scope.launch {
                // A null repository counts as a failure, so no upload is scheduled.
                val success = App.penRepository?.updatePenColor(args.penSerialNumber, selectedPenColor) ?: false
                if (success) {
                    DataUploadJob.schedule(button.context)
                }
            }
            // The back stack is popped at once, without waiting for the save coroutine to finish.
            findNavController().popBackStack()
        }
        // The blue button leaves without saving.
        buttonBlue.setOnClickListener { findNavController().popBackStack() }
    }

    companion object {
        private val initialIndex = 0
    }
}
