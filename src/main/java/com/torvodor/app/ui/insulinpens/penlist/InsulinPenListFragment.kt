/*
 * Shows the user's insulin pens in a RecyclerView and opens a pen's detail screen or the scan help
 * when a row or its info button is tapped. loadData is called on the pen list itself: it builds a
 * new adapter with the click callbacks, submits the pens newest-scan first, and replaces the
 * progress bar with the list. updateList refetches only activated devices into whatever adapter
 * loadData last created, and the companion function lets other code trigger it when this fragment
 * is the visible navigation destination. Each row's last-scan label is filled in asynchronously by
 * the callback from processLastScanText.
 */
package com.torvodor.app.ui.insulinpens.penlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaldalin.app.us.R
import com.jaldalin.penabstractionservice.nfc.results.PenData
import com.torvodor.app.core.App
import com.torvodor.app.jobs.ConsentResponseUploadJob
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity
import com.skydoves.balloon.Balloon
import java.time.Instant
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import unnamed.ConsentPrefs
import unnamed.FragmentInsulinPenListBinding
import unnamed.InsulinPenListAdapter
import unnamed.InsulinPenListFragmentDirections
import unnamed.Logger
import unnamed.ListItemInsulinPenBinding
import unnamed.TimeFormatter

class InsulinPenListFragment : Fragment() {

    /**
     * Null until loadData runs, so updateList before that only assigns a null adapter and its
     * submit and notify calls do nothing.
     */
    internal var adapter: InsulinPenListAdapter? = null
    private var recyclerView: RecyclerView? = null

    /**
     * Set in onCreateView, so loadData and processLastScanText must not run before the view is
     * created or lateinit throws.
     */
    internal lateinit var binding: FragmentInsulinPenListBinding

    /**
     * processLastScanText dismisses this as soon as any pen reports a nonzero last scan time.
     */
    var balloon: Balloon? = null

    /**
     * Null when the host is another activity type, in which case the toolbar setup below is
     * skipped.
     */
    private val hostActivity by lazy { activity as? InsulinPenListActivity }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentInsulinPenListBinding.inflate(inflater, container, false)

        hostActivity?.setupToolbar(false, R.string.novo_menuItem_insulinPens, null)
        // The observation runs in the view lifecycle's scope, so it stops when the view is
        // destroyed, not when the fragment is.
        App.penDatabase?.observePenCount(viewLifecycleOwner.lifecycleScope, AddPenCountListener(this@InsulinPenListFragment))

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Uses the fragment's lifecycleScope rather than the view's, and runs on each resume.
        lifecycleScope.launch {
            setupRecyclerViewData()
        }
    }

    /**
     * The list comes from the repository unsorted and filtered to activated devices, unlike
     * loadData's newest-first order; notifyDataSetChanged forces every row to rebind.
     */
    private suspend fun updateList() {
        recyclerView?.adapter = adapter
        adapter?.submitList(App.penRepository?.fetchAllDevices()?.filter { it.activated })
        adapter?.notifyDataSetChanged()
    }

    /** The first-use tooltip on a pen's info button; tapping it opens the scan help. */
    fun createBalloon(): Balloon =
        Balloon.Builder(requireContext())
            .setText(getString(R.string.novo_insulinPenList_tooltip))
            .setLifecycleOwner(viewLifecycleOwner)
            .setOnBalloonClickListener(BalloonHelpClickHandler(this))
            .build()

    /**
     * Each call replaces the adapter and layout manager, and registers another long-click listener
     * and another global layout listener.
     */
    fun List<PenData>.loadData() {
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.Main) {
                val progressBar = binding.novoInsulinPenSelectionProgressBar
                recyclerView = binding.penRecyclerView
                recyclerView?.layoutManager = LinearLayoutManager(context)

                val onLastScanClickListener = processLastScanText()
                val onPenLabelClick: (PenData, Int) -> Unit = NoOpPenDataCallback
                val onClickInfo: (PenData, View) -> Unit = { _, _ ->
                    findNavController().navigate(
                        InsulinPenListFragmentDirections.actionInsulinPenListFragmentToIPScanHelpFragment()
                    )
                }

                val onItemClickListener: (PenData, View) -> Unit = { pen, _ ->
                    findNavController().navigate(
                        InsulinPenListFragmentDirections.actionInsulinPenListFragmentToPenDetail(
                            pen.serialNumber
                        )
                    )
                }

                // The callbacks must follow the adapter's parameter order: last scan text, row
                // click, info click, pen label click.
                adapter = InsulinPenListAdapter(onLastScanClickListener, onItemClickListener, onClickInfo, onPenLabelClick)
                recyclerView?.adapter = adapter

                // Sorting produces a copy; the receiver list keeps its own order, which the
                // long-press handler below relies on.
                adapter?.submitList(this@loadData.sortedByDescending { it.lastScanTimestampUTC })

                // The pen list is populated: show it and hide the progress bar
                recyclerView?.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
                // Long-press schedules a pen consent upload carrying the current acceptance flag,
                // then logs the first pen's doses in ascending order.
                binding.penSelectionView.setOnLongClickListener {
                    val didAcceptNovo = ConsentPrefs.hasAcceptedNovo(context)
                    Logger.info("didAcceptNovo=$didAcceptNovo")

                    Logger.info("About to perform upload")
                    ConsentResponseUploadJob.scheduleUpload(context, ConsentResponseUploadJob.ConsentJobType.PEN, didAcceptNovo)

                    // Uses the first pen of the list as passed in, not of the sorted copy, so it
                    // is not necessarily the newest; an empty list skips the lookup.
                    val pen = this@loadData.firstOrNull() ?: return@setOnLongClickListener true
                    lifecycleScope.launch {
                        val dosesBySerial = App.penRepository?.fetchAllDoses(serial = pen.serialNumber, ascending = true)
                        Logger.debug("doses for serial(${pen.serialNumber}=$dosesBySerial")
                    }

                    // Returning true in both paths marks the long click as consumed.
                    true
                }
                recyclerView?.let {
                    val listener = TooltipLayoutListener(
                        anchorView = it,
                        scope = lifecycleScope,
                        delayMillis = 500L,
                        fragment = this@InsulinPenListFragment,
                        recyclerView = it
                    )
                    // The listener fires on every layout pass of the list, anchored to the
                    // RecyclerView.
                    it.viewTreeObserver.addOnGlobalLayoutListener(listener)
                }

            }
        }
    }

    /**
     * The adapter calls the returned lambda with a pen and its row binding; each call starts its
     * own IO coroutine in the view's scope, so pending lookups end with the view.
     */
    internal fun processLastScanText(): (PenData, ListItemInsulinPenBinding) -> Unit = { pen, binding ->
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val lastScanText: String
            val serialNumber = pen.serialNumber

            // A missing repository and a missing scan both become 0, which selects the "--" label
            // below.
            val lastScanTime = App.penRepository?.fetchLastScanTimeBySerial(serialNumber) ?: 0L

            if (lastScanTime != 0L) {
                balloon?.dismiss()
                // The epoch milliseconds are read as an instant and shown in the device's current
                // zone, matching the Joda zone used for the time part.
                val lastScanLocal = LocalDateTime.ofInstant(Instant.ofEpochMilli(lastScanTime), TimeZone.getDefault().toZoneId())
                val formatter = DateTimeFormatter.ofPattern("h:mm a")
                val lastScanFormatted =  " " + context?.let {
                    TimeFormatter.formatTime(it, DateTime(lastScanTime, DateTimeZone.getDefault()))
                }
                val today = LocalDateTime.now()

                // Day labels use the device's default zone and compare calendar days, e.g. a scan
                // on day 45 seen on day 46 of that year reads as yesterday plus
                // its time.
                lastScanText = when {
                    (lastScanLocal.dayOfYear == today.dayOfYear && lastScanLocal.year == today.year) ->
                        getString(com.jaldalin.app.us.R.string.today) + lastScanFormatted
                    (lastScanLocal.toLocalDate() == today.toLocalDate().minusDays(1)) ->
                        getString(com.jaldalin.app.us.R.string.yesterday) + lastScanFormatted
                    else -> {
                        // Older scans show a weekday and date, with the year only when it differs,
                        // e.g. "Mon, Mar 04" in the same year or "Mon, Mar 04 2023" for an earlier
                        // one, each followed by the time.
                        val dateFormatter = if (lastScanLocal.year == today.year) {
                            DateTimeFormatter.ofPattern("EEE, MMM dd")
                        } else {
                            DateTimeFormatter.ofPattern("EEE, MMM dd yyyy")
                        }
                        dateFormatter.format(lastScanLocal) + lastScanFormatted
                    }
                }
            } else {
                lastScanText = "--"
            }

            // The label is written to the row binding passed in, which may by now be showing a
            // different pen if the row was recycled.
            binding.lastScanText = lastScanText
        }
    }

    companion object {
        /**
         * Takes the NavHostFragment's last child fragment as the current destination; last()
         * throws if the host has no children, and any other fragment type is ignored.
         */
        suspend fun updateLastScanTimeIfOnPenList(fragmentManager: FragmentManager) {
            val fragment = (fragmentManager.findFragmentById(R.id.nav_host_fragment_insulin_pen_list) as? NavHostFragment)
                ?.childFragmentManager?.fragments?.last()
            (fragment as? InsulinPenListFragment)?.updateList()
        }
    }
}
