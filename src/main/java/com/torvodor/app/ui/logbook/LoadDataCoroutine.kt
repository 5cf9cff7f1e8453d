/*
 * Loads every logbook source off the main thread and hands the built logbook to the fragment.
 * run() queries notes, sensor readings and manual BG readings on Dispatchers.IO. It sorts the
 * notes, matches them to readings, then builds per-date entries with
 * LogbookListFragment.buildLogbook. Publishing switches to Dispatchers.Main because the fragment's
 * fields and views are written there. On failure an error dialog is shown and an empty logbook is
 * published instead.
 */
package com.torvodor.app.ui.logbook

import com.renrorix.flashglucose.sensorabstractionservice.ResultFilter
import com.renrorix.flashglucose.sensorabstractionservice.TimestampType
import com.torvodor.app.core.AppError
import com.torvodor.app.database.NoteEntity
import com.torvodor.app.database.SensorReadingsSet
import com.torvodor.app.services.EventLogService
import com.torvodor.app.types.PassingObjects.Dialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import com.torvodor.app.types.OkDismissAction
import unnamed.ReasonMessages
import unnamed.Logger as Log
import unnamed.LogbookEntriesByDate
import unnamed.NoteReadingsMatcher
import unnamed.NoteSetFactory
import java.util.SortedSet

internal class LoadDataCoroutine(private val fragment: LogbookListFragment)  {

    suspend fun run() {
        withContext(Dispatchers.IO) {

            val notes = fragment.noteRepository?.getActiveNotes();

            // Epoch zero with Int.MAX_VALUE asks for every ONLY_SELECTED event from the start of
            // time, with no practical count limit.
            val readings = fragment.chartLogManager?.getEventsAfter(
                DateTime(
                    0L,
                    DateTimeZone.UTC
                ),
                TimestampType.UTC,
                Int.MAX_VALUE,
                ResultFilter.ONLY_SELECTED
            );

            val liveSet = SensorReadingsSet(readings);
            val manualBgs = fragment.noteRepository?.getAllManualBgs()?.filterNotNull() ?: emptyList();

            val noteEntities: SortedSet<NoteEntity> = NoteSetFactory.create(notes ?: emptyList())

            Log.info("Found ${notes?.size} notes, ${readings?.size} readings, ${liveSet.size} realtime, ${manualBgs.size} manual")

            // This runs before buildLogbook, which adds manual BG notes to the same set later, so
            // only notes from getActiveNotes are passed to the matcher.
            NoteReadingsMatcher.match(noteEntities, liveSet, true)

            // Only building and publishing sit inside the try; an exception from the queries above
            // propagates out of run().
            try {
                val logbook = LogbookListFragment.buildLogbook(fragment, noteEntities, manualBgs )

                withContext(Dispatchers.Main) {
                    fragment.logbookData = logbook
                    // refreshLogbook touches views, so it runs only while resumed; onResume starts
                    // a new load in any case.
                    if (fragment.isResumed) {
                        fragment.refreshLogbook()
                    }
                }
            } catch (t: Throwable) {
                withContext(Dispatchers.Main) {
                    Log.error(t, "Failed to load logbook");
                    val reason: AppError.Reason = AppError.Reason.SYS_UNEXPECTED;
                    fragment.errorDialog = Dialog.okRes(fragment.activity, 0, ReasonMessages.getMessage(reason), 0, OkDismissAction).show();
                    EventLogService.logErrorEvent(fragment.activity, reason.code);
                    fragment.logbookData = LogbookEntriesByDate();
                    if (fragment.isResumed) {
                        fragment.refreshLogbook();
                    }
                }

            }
        }

    }

}
