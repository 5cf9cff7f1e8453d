/*
 * Shows a pen's model, manufacturer, serial number and software revision, taken from navigation
 * arguments, as a list whose rows copy their value to the clipboard on long press, plus a
 * data-privacy row when allowed. onCreateView inflates the binding and launches setupRecyclerView,
 * which builds the rows on the IO dispatcher while it wires the RecyclerView, then swaps the
 * progress bar for the list. The forget button asks for confirmation, then shows a progress dialog
 * while forgetPen deactivates the pen by serial, updates consent preferences and navigates on, or
 * shows a failure dialog. The three dialog fields are kept so onDestroy can dismiss whichever is
 * still open.
 */
package com.torvodor.app.ui.insulinpens.penlist.settings

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaldalin.app.us.R
import com.jaldalin.penabstractionservice.nfc.results.PenData
import com.torvodor.app.core.App
import com.torvodor.app.core.AppError
import com.torvodor.app.insulinpens.InsulinPenUtils
import com.torvodor.app.jobs.DataUploadJob
import com.torvodor.app.types.PassingObjects
import com.torvodor.app.ui.insulinpens.core.InsulinPenBaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ConsentPreferences
import unnamed.FragmentInsulinPenSettingsAboutBinding
import unnamed.IPSettingsAboutFragmentArgs
import unnamed.InsulinPenNavigator
import unnamed.Logger
import unnamed.SettingsListAdapter
import unnamed.SettingsListItem
import unnamed.dismissSafely
import unnamed.getPenNameResId
import unnamed.snack

class IPSettingsAboutFragment : InsulinPenBaseFragment() {

    companion object {
        private const val DEFAULT_INDEX = 0
    }

    /**
     * Supplies penModel, penSerialNumber, penManufacturer and penSWRevision; resolved lazily on
     * first access, so it is only read after the fragment has its arguments.
     */
    private val navArgs : IPSettingsAboutFragmentArgs by navArgs()

    /**
     * Assigned in onCreateView; setupRecyclerView and copyToClipboard read it, so both must only
     * run after the view is created.
     */
    private lateinit var binding: FragmentInsulinPenSettingsAboutBinding

    // Dialog for when a user is about to forget the pen
    private var forgetPenDialog: AlertDialog? = null
    // Dialog shown when deactivating the pen fails
    private var failedDeactivationDialog: AlertDialog? = null
    // Progress dialog shown while the pen is being forgotten
    private var progressDialog: android.app.AlertDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding =
            FragmentInsulinPenSettingsAboutBinding.inflate(inflater)
        // Returns the root straight away; the list fills in when the coroutine finishes, and the
        // coroutine is cancelled if the fragment is destroyed first.
        lifecycleScope.launch {
            setupRecyclerView()
        }
        return binding.root
    }

    override fun onDestroy() {
        // Dismisses dialogs before super.onDestroy so no window stays attached to the activity;
        // the string passed tags the call site.
        forgetPenDialog?.dismissSafely("IPSettingsAboutFragment::onDestroy()")
        failedDeactivationDialog?.dismissSafely("IPSettingsAboutFragment::onDestroy()")
        progressDialog?.dismissSafely("IPSettingsAboutFragment::onDestroy()")
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume rather than once, so the title is applied again whenever the
        // fragment comes back to the foreground.
        setupToolbar(true, R.string.novo_insulinPenSettings_about)
    }

    /**
     * coroutineScope makes this suspend until the async child completes, so the function only
     * returns once the list has been submitted.
     */
    private suspend fun setupRecyclerView(): Unit = coroutineScope {

        // Starts building the rows concurrently; generateSettingsList moves itself to
        // Dispatchers.IO, so the layout setup below runs meanwhile.
        val settingsListAsync = async {
            generateSettingsList()
        }

        binding.apply {

            val progressBar = binding.novoInsulinPenSettingsAboutProgressBar
            val recyclerView = insulinPenSettingsAboutRecyclerView
            val btnForget = binding.insulinPenSettingsAboutButtonForgetPen

            with(recyclerView) {
                val layoutManager = LinearLayoutManager(this@IPSettingsAboutFragment.context)
                this.layoutManager = layoutManager

                val adapter = SettingsListAdapter()
                btnForget.setOnClickListener(forgetPenClickListener)

                this.addItemDecoration(
                    DividerItemDecoration(
                        this.context,
                        layoutManager.orientation
                    )
                )
                this.adapter = adapter
                // await suspends until the rows exist; visibility is flipped only afterwards, so
                // the progress bar stays until data is shown.
                adapter.submitList(settingsListAsync.await())
                binding.insulinPenSettingsAboutRecyclerView.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
            }
        }
    }

    private fun copyLongClick(label: String, text: String?) : View.OnLongClickListener {
        // Returns copyToClipboard's result, which is true, marking the long press as consumed.
        return View.OnLongClickListener { copyToClipboard(label, text) }
    }

    /**
     * Runs on Dispatchers.IO so the minor check and string lookups stay off the main thread;
     * getString needs the fragment to be attached.
     */
    private suspend fun generateSettingsList(): MutableList<SettingsListItem> = coroutineScope {
        withContext(Dispatchers.IO) {

            val modelLabel = getString(R.string.novo_insulinPenSettings_model_name)
            Logger.instance.log("Pen Model = %s", navArgs.penModel)

            // Null when the fragment has no context; the row then shows a null detail and long
            // press copies null text.
            val modelValue = context?.let { getPenNameResId(it, navArgs.penModel) }
                ?.let { modelID ->
                    getString(modelID)
                }

            val serialLabel = getString(R.string.novo_insulinPenSettings_serial_number)
            val serialValue = navArgs.penSerialNumber

            val nfcFwLabel = getString(R.string.novo_insulinPenSettings_manufacturer)
            val nfcFwValue = navArgs.penManufacturer

            val fwLabel = getString(R.string.novo_insulinPenSettings_swrevision)
            val fwValue = navArgs.penSWRevision

            // Fixed row order: model, manufacturer, serial, software revision; the privacy row, if
            // any, is appended after these.
            val list = mutableListOf(
                SettingsListItem(
                    textTitle = modelLabel,
                    textDetail = modelValue,
                    arrowVisibility = View.GONE,
                    onLongClick = copyLongClick(modelLabel, modelValue)
                ),
                SettingsListItem(
                    textTitle = nfcFwLabel,
                    textDetail = nfcFwValue,
                    arrowVisibility = View.GONE,
                    onLongClick = copyLongClick(nfcFwLabel, nfcFwValue)
                ),
                SettingsListItem(
                    textTitle = serialLabel,
                    textDetail = serialValue,
                    arrowVisibility = View.GONE,
                    onLongClick = copyLongClick(serialLabel, serialValue)
                ),
                SettingsListItem(
                    textTitle = fwLabel,
                    textDetail = fwValue,
                    arrowVisibility = View.GONE,
                    onLongClick = copyLongClick(fwLabel, fwValue)
                )
            )

            // An invalid-token error is treated as "not a minor" so the list still builds. Any
            // other reason is treated as a minor, so the list still builds without the privacy row.
            val isMinor: Boolean = try {
                InsulinPenUtils.isUserAMinor(context)
            } catch (e: AppError) {
                // Example: reason NS_INVALID_TOKEN gives isMinor false, so the privacy row may
                // still appear; any other reason gives true and hides it.
                if (e.reason == AppError.Reason.NS_INVALID_TOKEN)
                    false
                else
                    true
            }
            // Example: isMinor false and no user token gives true; either a minor or an existing
            // token hides the row.
            val showPrivacybutton = !isMinor && !App.appStateMachine.hasUserToken()

            if (showPrivacybutton) {
                list.add(
                    SettingsListItem(
                        textTitle = getString(R.string.novo_insulinPenSettings_data_privacy),
                        textDetail = "",
                        textDetailVisibility = View.GONE,
                        arrowVisibility = View.VISIBLE,
                        onClick = {
                            findNavController().navigate(
                                DataPrivacyDirections.toDataPrivacy(
                                    isViewOnly = true
                                )
                            )
                        })
                )
            }

            list
        }
    }

    private suspend fun forgetPen(view: View) {
        // A null serial or a null repository both fall to false through the elvis operator and end
        // at the failure dialog.
        val wasRemoteDeactivationSuccess = navArgs.penSerialNumber?.let { serial ->
            // Remove the pen from the repo
            val repo = App.penRepository

            repo?.deactivatePenBySerial(serial)
        } ?: false

        // Check if we have any pens left in the DB and open the pen settings screen
        if (wasRemoteDeactivationSuccess) {
            val repo = App.penRepository
            // If the repository isn't initialized somehow, we just show the failed dialog
            if(repo != null) {
                // A null result means the device list could not be read, which is treated the same
                // as a failed deactivation.
                val devices: ArrayList<PenData>? = repo.fetchAllDevices()
                // If there were no problems with getting the list of devices, we display the resulting pen list screen
                // Otherwise fall through to failed deactivation dialog
                if(devices != null) {
                    // True when at least one remaining pen is activated; example: two stored pens,
                    // one just deactivated and one active, gives true.
                    val hasDevices = devices.any { penData -> penData.activated }
                    if (!hasDevices) {
                        // Consent is reset only when no active pen remains, so the consent
                        // question is asked again for the next pen.
                        ConsentPreferences.setConsentAnswered(context, false)
                    }
                    ConsentPreferences.setHasPens(context, hasDevices)
                    view.snack("Deactivated pen successfully")
                    // Dismissed before navigating so the progress window does not outlive the
                    // screen change.
                    progressDialog?.dismiss()
                    InsulinPenNavigator.openInsulinPenScreen(activity, hasDevices)
                    // The upload job is scheduled only on this success path; the early return
                    // skips the failure handling below.
                    DataUploadJob.schedule(view.context)
                    return
                }
            }
        }
        // Reached when the serial or repository is null, deactivation returns false, or the device
        // list is null.
        progressDialog?.dismiss()
        showDeactivationFailedDialog(view)
    }

    /**
     * OnClickListener for when a user hits the forget pen button
     */
    private val forgetPenClickListener = View.OnClickListener { view ->
        forgetPenDialog =
            PassingObjects.Dialog
                .redBlue(
                    activity,
                    R.string.novo_insulinPenSettings_dialogForgetPen_forget,
                    R.string.novo_insulinPenSettings_dialogForgetPen_cancel,
                    R.string.novo_insulinPenSettings_dialogForgetPen_title,
                    R.string.novo_insulinPenSettings_dialogForgetPen_message,
                    { dialog, _ ->
                        dialog.dismiss()

                        // Show a loading window (progress dialog)
                        progressDialog = PassingObjects.Dialog.progress(
                            activity,
                            isDeterm = true
                        ).show()

                        // Runs in lifecycleScope, so leaving the fragment cancels the
                        // deactivation; onDestroy then dismisses the progress dialog.
                        lifecycleScope.launch {
                            forgetPen(view)
                        }
                    },
                    { dialog, _ ->
                        dialog.dismiss()
                    }
                )
                .show()
    }

    private fun showDeactivationFailedDialog(view: View) {
        val failedDeactivationMessage = "Failed to deactivate pen"
        view.snack(failedDeactivationMessage)
        // Stored so onDestroy can dismiss it; the same message is also shown as a snackbar first.
        failedDeactivationDialog =
            PassingObjects.Dialog.ok(
                activity,
                "Error",
                failedDeactivationMessage,
                R.drawable.ic_modal_caution)
            { d, _ ->
                d.dismiss()
            }
                .show()
    }

    /**
     * Function to copy given text to clipboard as given item
     */
    private fun copyToClipboard(item: String, text: String?) : Boolean {
        // Null when the fragment is detached; the safe call then skips setting the clip.
        val clipboard: ClipboardManager? =
            context?.getSystemService(ClipboardManager::class.java)

        val clip = ClipData.newPlainText(item, text)
        clipboard?.setPrimaryClip(clip)

        binding.root.snack("Saved $item to clipboard")
        // Returning true tells the long-click listener the event was handled.
        return true
    }
}
