package com.jaldalin.penabstractionservice

import com.pelbera.digitalhealth.novopen.sdk.Dose
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.ISODateTimeFormat

/**
 * Formats dose times as ISO 8601 text, in the phone's time zone or in UTC.
 */
object Time {
    enum class TimeZoneType { LOCAL, UTC }

    fun formatDoseTime(dose: Dose, zone: TimeZoneType): String {
        val timeZone = if (zone == TimeZoneType.UTC) DateTimeZone.UTC else DateTimeZone.getDefault()
        return ISODateTimeFormat.dateTime().print(DateTime(dose.doseTime.time, timeZone))
    }
}
