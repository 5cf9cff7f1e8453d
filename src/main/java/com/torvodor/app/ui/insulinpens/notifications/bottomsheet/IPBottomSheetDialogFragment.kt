package com.torvodor.app.ui.insulinpens.notifications.bottomsheet

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jaldalin.app.us.R
import com.jaldalin.penabstractionservice.nfc.results.PenScanResults
import com.torvodor.app.database.pas.PenDoseEntity
import com.torvodor.app.database.pas.PenEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The result of an insulin pen scan, shown as a bottom sheet: the pen and the doses read from it.
 */
class IPBottomSheetDialogFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_ip_bottom_sheet, container, false)
        val results: PenScanResults? = arguments?.getParcelable(ARG_RESULTS)
        view.findViewById<TextView>(R.id.ip_bottom_sheet_title)?.text = results?.penData?.serialNumber ?: ""
        view.findViewById<TextView>(R.id.ip_bottom_sheet_doses)?.text = (results?.doses ?: arrayListOf()).joinToString("\n") {
            getString(R.string.ip_bottom_sheet_dose, it.amount, it.timestamp)
        }
        return view
    }

    companion object {
        private const val TAG = "IPBottomSheetDialogFragment"
        private const val ARG_RESULTS = "pen_scan_results"

        /** The doses, one a line: when each was given and its units. */
        fun summarizeDoses(doses: List<PenDoseEntity>): String = doses.joinToString("\n") { "${it.timestamp} ${it.value}" }

        /** The pen the doses were read from: its name and serial number. */
        fun summarizePen(doses: List<PenDoseEntity>, pen: PenEntity): String = "${pen.name} ${pen.serialNumber}"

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
