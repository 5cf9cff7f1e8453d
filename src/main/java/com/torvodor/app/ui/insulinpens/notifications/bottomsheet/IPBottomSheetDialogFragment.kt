package com.torvodor.app.ui.insulinpens.notifications.bottomsheet

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jaldalin.app.us.R
import com.jaldalin.penabstractionservice.nfc.results.PenData
import com.jaldalin.penabstractionservice.nfc.results.PenScanResults
import com.torvodor.app.database.pas.PenDoseEntity
import com.torvodor.app.database.pas.PenEntity
import com.torvodor.app.services.EventLogService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.joda.time.format.DateTimeFormat
import unnamed.ColorUtils
import unnamed.IPBottomSheetItem
import unnamed.LayoutNovopenBottomsheetScanBinding
import unnamed.NoteFormatter
import unnamed.PenDoseErrorConsumer
import unnamed.PenErrorNotification
import unnamed.ScanItemAdapter

/**
 * The result of an insulin pen scan, shown as a bottom sheet: the pen, and a row for each dose read
 * from it with its time and units; a faulty dose's row tells its error, which goes to the event log.
 */
class IPBottomSheetDialogFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = LayoutNovopenBottomsheetScanBinding.inflate(inflater, container, false)
        val results: PenScanResults? = arguments?.getParcelable(ARG_RESULTS)
        val pen = PenEntity(results?.penData ?: PenData())
        val doses = results?.doses.orEmpty().map { PenDoseEntity(it, pen) }
        binding.bottomSheetTitle.text = summarizePen(doses, pen)
        val adapter = ScanItemAdapter { item, _ -> item.onClick(binding.root) }
        binding.bottomSheetList.layoutManager = LinearLayoutManager(context)
        binding.bottomSheetList.adapter = adapter
        adapter.submitList(doses.map { dose ->
            val errors = ArrayList<PenErrorNotification>()
            dose.errors.forEach(PenDoseErrorConsumer(dose, listOf(pen), errors))
            // Logged once, not again when the sheet is made anew.
            if (savedInstanceState == null) errors.forEach { EventLogService.logErrorEvent(requireContext(), it.errorCode) }
            val time = DateUtils.formatDateTime(context, dose.relativeTimeStamp, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME)
            if (errors.isEmpty()) {
                IPBottomSheetItem(null, time, ColorUtils.formatDoseTitle(dose.value, requireContext(), false).toString(), showRightCarrot = false) {}
            } else {
                IPBottomSheetItem(requireContext().getDrawable(R.drawable.ic_dose_error), time, getString(R.string.novo_doseError_title), true, false) {}
            }
        })
        return binding.root
    }

    companion object {
        private const val TAG = "IPBottomSheetDialogFragment"
        private const val ARG_RESULTS = "pen_scan_results"

        /** The doses, one a line: when each was given, in the phone's time zone, and its units. */
        fun summarizeDoses(doses: List<PenDoseEntity>): String = doses.joinToString("\n") {
            "${DateTimeFormat.shortDateTime().print(it.relativeTimeStamp)} ${NoteFormatter.formatDose(it.value)} U"
        }

        /** The pen the doses were read from: its name and serial number, and how many doses. */
        fun summarizePen(doses: List<PenDoseEntity>, pen: PenEntity): String = "${pen.name} ${pen.serialNumber} (${doses.size})".trim()

        /** False while the results must not be shown (the screen is going away). */
        @JvmField
        var shouldShow = true

        /** Closes the progress dialog of the scan and shows the results. */
        suspend fun show(dialog: AlertDialog?, fragmentManager: FragmentManager, activity: Activity, results: PenScanResults) =
            withContext(Dispatchers.Main) {
                dialog?.dismiss()
                if (shouldShow && !activity.isFinishing && !fragmentManager.isStateSaved) {
                    val sheet = IPBottomSheetDialogFragment()
                    sheet.arguments = Bundle().apply { putParcelable(ARG_RESULTS, results) }
                    sheet.show(fragmentManager, TAG)
                }
            }
    }
}
