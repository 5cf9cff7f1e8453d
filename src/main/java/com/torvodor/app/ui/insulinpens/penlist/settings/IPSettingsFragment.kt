/*
 * Shows the settings screen for one insulin pen, found by the serial number in the navigation
 * arguments. On every resume a coroutine fetches the pen from the app-wide repository. It builds
 * the setting rows on the IO dispatcher while the RecyclerView is set up, then swaps the progress
 * bar for the list. Each row's click handler opens an edit, help or about screen and passes the
 * pen's current values as arguments. The penColors field is filled only after the rows are
 * submitted, and only the color row's click reads it.
 */
package com.torvodor.app.ui.insulinpens.penlist.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaldalin.app.us.R
import com.jaldalin.penabstractionservice.nfc.results.PenData
import com.torvodor.app.core.App
import com.torvodor.app.insulinpens.models.InsulinBrand
import com.torvodor.app.insulinpens.models.InsulinType
import com.torvodor.app.insulinpens.models.PenColor
import com.torvodor.app.insulinpens.models.PenInfo
import com.torvodor.app.ui.insulinpens.EditInsulinMode
import com.torvodor.app.ui.insulinpens.core.InsulinPenBaseFragment
import com.torvodor.app.ui.insulinpens.selection.pen.IPSelectionViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale
import unnamed.ConsentPreferences
import unnamed.ColorUtils
import unnamed.Logger
import unnamed.SettingsListItem
import unnamed.IPSelectionViewModelFactory
import unnamed.IPSettingsFragmentArgs
import unnamed.InsulinPenSettingsArgs
import unnamed.SettingsListAdapter
import unnamed.FragmentInsulinPenSettingsBinding

/**
 * Relies on InsulinPenBaseFragment for setupToolbar and takes all pen data from the repository at
 * resume time, not from saved state.
 */
class IPSettingsFragment : InsulinPenBaseFragment() {

    companion object {
        const val DEFAULT_SELECTION_INDEX: Int = 0
    }

    /**
     * Assigned in onCreateView, which the lifecycle runs before onResume, so setupRecyclerView
     * always finds it set.
     */
    private lateinit var binding: FragmentInsulinPenSettingsBinding
    /**
     * Created lazily, so the factory first receives the fragment's context when setupRecyclerView
     * runs after resume, while the fragment is attached.
     */
    private val viewModel: IPSelectionViewModel by viewModels {
        IPSelectionViewModelFactory.createFactory(context)
    }
    /**
     * Lazily parsed arguments; penSerialNumber selects the pen and is forwarded unchanged to the
     * name screen.
     */
    private val navArgs by navArgs<IPSettingsFragmentArgs>()

    /**
     * Stays empty until setupRecyclerView assigns it, and the color row passes whatever array is
     * present at click time.
     */
    private var penColors: Array<PenColor> = emptyArray()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // With a null root and attachToRoot false, the view is returned unattached so the fragment
        // manager can add it to the container itself.
        val view = inflater.inflate(
            R.layout.fragment_insulin_pen_settings,
            /* root = */ null, /* attachToRoot = */ false
        )
        binding = FragmentInsulinPenSettingsBinding.bind(view)

        // Waits until the lifecycle reaches RESUMED before setting the toolbar title, and suspends
        // again whenever it drops below that state.
        lifecycleScope.launchWhenResumed {
            setupToolbar(true, R.string.novo_insulinPenSettings_title)
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so coming back from an edit screen fetches the pen again and
        // rebuilds the rows with the new values.
        lifecycleScope.launch { setupRecyclerView() }
    }

    private suspend fun setupRecyclerView() {
        // coroutineScope keeps this function suspended until the async child finishes, and a
        // failure while building the rows is rethrown at await.
        coroutineScope {
            // Null when the repository is absent or has no pen for the serial; every row then
            // shows an empty detail and passes nulls onward.
            val pen =
                App.penRepository?.fetchPenBySerial(navArgs.penSerialNumber)

            // Starts building the rows at once, and that work moves to IO, while this coroutine
            // goes on to configure the list on the main thread.
            val settingsListDeferred = async { generateSettingsList(pen) }

            with(binding) {
                novoInsulinPenSettingsProgressBar.let { progressBar ->
                    insulinPenSettingsRecyclerView.apply {
                        layoutManager = LinearLayoutManager(this@IPSettingsFragment.context)
                        val adapter = SettingsListAdapter()
                        // The divider follows the layout manager's orientation, vertical by
                        // default, so a line is drawn between settings rows.
                        addItemDecoration(
                            DividerItemDecoration(
                                context,
                                (layoutManager as LinearLayoutManager).orientation
                            )
                        )
                        this.adapter = adapter
                        // Suspends until the rows are ready; the adapter is already attached, so
                        // the submitted list is displayed directly.
                        adapter.submitList(settingsListDeferred.await())

                        val allInsulinTypes = viewModel.getSequenceOfInsulinTypes().toList().toTypedArray()
                        val selectedPosition = DEFAULT_SELECTION_INDEX

                        // Supported colors depend on the pen model, which is null when no pen was
                        // found.
                        penColors = viewModel.getListOfSupportedPenColors(pen?.model).toTypedArray()

                        // The progress bar is hidden and the list shown only after the rows have
                        // been submitted.
                        ColorUtils.setVisible(progressBar, false)
                        ColorUtils.setVisible(this, true)
                    }
                }
            }
        }
    }

    /**
     * Returns five rows in display order: name, insulin type, color, help and about. Labels are
     * resolved with getString on the IO dispatcher.
     */
    private suspend fun generateSettingsList(pen: PenData?): List<SettingsListItem> {
        return coroutineScope {
            withContext(Dispatchers.IO) {
                // Null when there is no pen or the fragment has no context, so the color row then
                // shows no detail.
                val penColorName: String? = pen?.let { penData ->
                    context?.let { it.getString(ColorUtils.toStringRes(it, penData.penColor)) }
                }
                // A missing pen yields an empty brand name; that name fills both of the first two
                // InsulinBrand arguments.
                val brandName = pen?.insulinBrand ?: ""
                val penInsulinBrand = InsulinBrand(brandName, brandName, "")
                // Looks the pen up again by its own serial; the name found there serves as the
                // model string that the insulin-type handler parses.
                val model: String? =
                    App.penRepository?.fetchPenBySerial(pen?.serialNumber)?.name

                // The array order is the on-screen order, and asList wraps the array as the List
                // the adapter expects.
                return@withContext arrayOf(
                    SettingsListItem(
                        // Edit Pen name
                        textTitle = getString(R.string.novo_insulinPenSettings_pen_name),
                        textDetail = pen?.name,
                        onClick = {
                            findNavController().navigate(
                                InsulinPenSettingsArgs.ToIPSettingsNameFragmentAction(
                                    penName = pen?.name,
                                    penSerialNumber = navArgs.penSerialNumber,
                                )
                            )
                        }
                    ),
                    SettingsListItem(
                        // Editable Insulin Type
                        textTitle = getString(R.string.novo_insulinPenSettings_insulin_type),
                        textDetail = pen?.run { ColorUtils.penInsulinTypeName(this, context) },
                        onClick = {
                            // Navigate to type fragment
                            ConsentPreferences.setEditInsulinMode(context, EditInsulinMode.PEN_SETTING)
                            val navController = findNavController()
                            val penContext = requireContext()
                            Logger.debug("XXX building [%s]", model)
                            val navPenInfo: PenInfo? = model?.let {
                                try {
                                    // Upper-cases the name in the default locale and trims it,
                                    // then requires an exact enum constant name; for example "abc
                                    // " becomes "ABC" and matches only a constant named ABC.
                                    PenInfo.Name.valueOf(it.uppercase(Locale.getDefault()).trim())
                                        .resolve(penContext)
                                } catch (e: IllegalArgumentException) {
                                    // an unknown name leaves the pen info empty
                                    Logger.error(e, "Error generating new PenInfo from name string")
                                    // valueOf throws for a name with no matching constant, and
                                    // null here still lets navigation go ahead with no pen info.
                                    null
                                }
                            }

                            val insulinTypeRes = pen?.let { penData ->
                                context?.let { ColorUtils.toStringRes(it, penData.insulinType) }
                            } ?: R.string.blank
                            val navInsulinType: InsulinType? =
                                InsulinType.findByType(context, insulinTypeRes)

                            navController.navigate(
                                InsulinPenSettingsArgs.ToIPTypeSelectionFragmentAction(
                                    null,
                                    navPenInfo,
                                    navInsulinType,
                                    penInsulinBrand,
                                    pen?.serialNumber
                                )
                            )
                        },
                    ),
                    SettingsListItem(
                        // Editable Pen color
                        textTitle = getString(R.string.novo_insulinPenSettings_color),
                        textDetail = penColorName,
                        onClick = {
                            // Navigate to color fragment
                            findNavController().navigate(
                                InsulinPenSettingsArgs.ToIPColorSelectionFragmentAction(
                                    penModel = pen?.model,
                                    penColor = pen?.let { penData ->
                                        // pen color string resource, blank when unavailable
                                        context?.let { ColorUtils.toStringRes(it, penData.penColor) }
                                    } ?: R.string.blank,
                                    penSerialNumber = pen?.serialNumber,
                                    penColors = penColors
                                )
                            )
                        },
                    ),
                    SettingsListItem(
                        // Help
                        textTitle = getString(R.string.novo_insulinPenSettings_help),
                        arrowVisibility = View.GONE,
                        onClick = {
                            findNavController().navigate(
                                InsulinPenSettingsArgs.ToIPSettingsHelpFragmentAction(
                                    penSerialNumber = pen?.serialNumber,
                                )
                            )
                        },
                    ),
                    SettingsListItem(
                        // About
                        textTitle = getString(R.string.novo_insulinPenSettings_about),
                        arrowVisibility = View.GONE,
                        onClick = {
                            findNavController().navigate(
                                InsulinPenSettingsArgs.ToIPSettingsAboutFragmentAction(
                                    penModel = pen?.model,
                                    penSerialNumber = pen?.serialNumber,
                                    penManufacturer = pen?.manufacturer,
                                    penSWRevision = pen?.firmware,
                                    penSpecification = pen?.specification
                                )
                            )
                        },
                    )
                ).asList()
            }
        }
    }
}
