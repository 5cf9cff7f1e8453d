/*
 * Persists one manually entered blood glucose value as an ORMLite row, storing the same moment
 * twice: as local wall-clock time encoded in millis, and as true UTC millis together with the zone
 * ID needed to relate the two.
 */
package com.torvodor.app.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

/* Class for storing manually entered blood glucose entries */
@DatabaseTable(tableName = "manualBgReadings")
public class ManualBgEntity {
    @DatabaseField(columnName = "manualBgId", generatedId = true, canBeNull = false, index = true)
    public int manualBgId;

    @DatabaseField(columnName = "timestampLocal", canBeNull = false, index = true)
    public long timestampLocal;

    @DatabaseField(columnName = "timestampUtc", canBeNull = false)
    public long timestampUtc;

    @DatabaseField(columnName = "timeZone", canBeNull = false)
    public String timeZone;

    @DatabaseField(columnName = "value", canBeNull = false)
    public int value;

    /**
     * Rebuilds the instant from timestampUtc in the UTC zone; NoteEntity uses it for its timestamp
     * and applies the stored zone separately.
     */
    public DateTime getTimestampUtcDateTime() {
    return new DateTime(timestampUtc, DateTimeZone.UTC);
}

    public ManualBgEntity(LocalDateTime ldt, DateTime utcDateTime, DateTimeZone dateTimeZone, int value) {
        // Local wall-clock fields are read as if they were UTC, so 08:00 local becomes the millis
        // of 08:00 UTC whatever the real zone; this keeps the indexed local column sortable
        // without zone math.
        this.timestampLocal = ldt.toDateTime(DateTimeZone.UTC).getMillis();
        this.timestampUtc = utcDateTime.getMillis();
        this.timeZone = dateTimeZone.getID();
        this.value = value;
    }

    @Deprecated
    public ManualBgEntity() {
        // Required by ORMlite
    }
}
