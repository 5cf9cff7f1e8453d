/*
 * Handles taps on logbook rows. Only note entries without a manual BG react. A pen dose flagged
 * ST_RECOVERABLE_ERR or ST_CRC_CORRUPTED shows a technical error dialog, and its time range is
 * finished in a coroutine on the fragment's scope. Any other such note opens LogbookDetailActivity
 * for that note.
 */
package com.torvodor.app.ui.logbook

import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import com.jaldalin.penabstractionservice.constants.PenDoseErrors
import com.torvodor.app.core.App
import com.torvodor.app.database.NoteEntity
import com.torvodor.app.database.pas.PenDoseEntity
import com.torvodor.app.types.PassingObjects.Dialog
import org.apache.commons.lang3.time.FastDateFormat
import unnamed.Logger as Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LogbookItemClickListener(private val fragment: LogbookListFragment) :
    AdapterView.OnItemClickListener {

    override fun onItemClick(adapter: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val list: ListView? = fragment.logbookListView
        val item = list?.getItemAtPosition(position)

        val entry = item as? LogbookEntry<*>
        if (entry?.noteType == LogbookEntry.NoteType.NOTE) {
            val noteEntity: NoteEntity? = entry?.note as? NoteEntity
            if (noteEntity?.manualBg == null) {
                val pen: PenDoseEntity? = noteEntity?.penDoseEntity
                if (pen != null) {
                    val errors = pen.errors
                    // A flagged dose never opens the detail screen: the method returns here even
                    // when penErrorCode is null and no dialog is shown.
                    if (errors.contains(PenDoseErrors.ST_RECOVERABLE_ERR) || errors.contains(PenDoseErrors.ST_CRC_CORRUPTED)) {
                        Log.info("Display technical error dialog")
                        val errId: String? = pen.penErrorCode
                        if (errId != null) {
                            val format =
                                FastDateFormat.getInstance("EEEEEE, MMM d, hh:mm a")
                            val toTime: String = format.format(pen.relativeTimeStamp)
                            // Both ends start at this dose's time; fromTime is a var so the
                            // coroutine below can move it earlier.
                            var fromTime: String = format.format(pen.relativeTimeStamp)
                            // The coroutine belongs to the fragment's MainScope, which onDestroy
                            // cancels.
                            fragment.launch(Dispatchers.Main) {
                                // The error range starts at the last valid dose before this one, if any
                                val previousDose = App.penDatabase?.fetchValidDoseBefore(pen)
                                if (previousDose != null) {
                                    fromTime = format.format(previousDose.relativeTimeStamp)
                                }
                                // Inside launch, this is the coroutine's scope, not the listener.
                                val builder = Dialog.novoError(fragment.activity, this, errors, errId, fromTime, toTime)
                                fragment.firstDialog = builder?.show()
                            }
                        }
                        return
                    }
                }
                // Reached for note entries with no manual BG and no flagged dose, including notes
                // that have no pen dose at all.
                val intent =
                    LogbookDetailActivity.createIntent(fragment.requireActivity(), noteEntity)
                Log.info("StartingActivity: %s", intent)
                fragment.startActivity(intent)
            }
        }
    }
}
