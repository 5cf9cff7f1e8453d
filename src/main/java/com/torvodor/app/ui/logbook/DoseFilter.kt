/*
 * Predicate for removeIf that marks an entry for removal only when its pen dose exists and reports
 * isUsable() false; null entries and entries without a dose are kept.
 */
package com.torvodor.app.ui.logbook

import com.torvodor.app.database.NoteEntity
import unnamed.Timestamped
import unnamed.TimeZoneChangeNote
import java.util.function.Predicate

internal object DoseFilter : Predicate<LogbookEntry<Timestamped>?> {
    override fun test(entry: LogbookEntry<Timestamped>?): Boolean {
        if (entry != null) {
            var dose: Boolean? = null
            // This is an exact class match, so a NoteEntity subclass goes to the else branch,
            // fails that cast and is kept.
            if (entry.note::class == NoteEntity::class) {
                dose = (entry.note as? NoteEntity)?.penDoseEntity?.isUsable()
            } else {
                dose = (entry.note as? TimeZoneChangeNote)?.note?.penDoseEntity?.isUsable()
            }
            if (dose != null && !dose) {
                return true
            }
        }
        return false
    }
}
