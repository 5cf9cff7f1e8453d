/*
 * Wraps a timestamped note for the logbook and sorts entries by time. When two times are equal, a
 * time zone change note comes first.
 */
package com.torvodor.app.ui.logbook

import com.torvodor.app.ui.logbook.LogbookEntry.NoteType.NOTE
import com.torvodor.app.ui.logbook.LogbookEntry.NoteType.TIME_ZONE_CHANGE
import unnamed.Timestamped
import unnamed.TimeZoneChangeNote

class LogbookEntry<T : Timestamped>(val note: T) : Comparable<LogbookEntry<*>> {
    val entryDateTime = note.getDateTime()
    /**
     * Only TimeZoneChangeNote instances are TIME_ZONE_CHANGE. Every other note is NOTE.
     */
    val noteType: NoteType = if (note is TimeZoneChangeNote) TIME_ZONE_CHANGE else NOTE

    enum class NoteType {
        NOTE, TIME_ZONE_CHANGE
    }

    /**
     * A NOTE entry A and a TIME_ZONE_CHANGE entry B at the same time sort as B before A. Two
     * entries of the same type at the same time compare as 0, so a stable sort keeps their input
     * order.
     */
    override fun compareTo(other: LogbookEntry<*>): Int {
        var comparison = entryDateTime.compareTo(other.entryDateTime)
        if (comparison == 0) {
            // If two entries happen at the same time, an entry due to a time zone
            // change takes precedence over the other.
            if (noteType != other.noteType) {
                when {
                    noteType == TIME_ZONE_CHANGE -> {
                        return -1
                    }
                    other.noteType == TIME_ZONE_CHANGE -> {
                        return 1
                    }
                }
            }
            comparison = 0
        }
        return comparison
    }

    override fun toString(): String {
        return "LogbookEntry(note=$note, entryDateTime=$entryDateTime, noteType=$noteType)"
    }

    companion object
}
