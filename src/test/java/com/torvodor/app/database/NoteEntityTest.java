/*
 * Checks that a NoteEntity built from an activation result survives a Parcel round trip under
 * Robolectric. The note is written with writeToParcel, the parcel is rewound and read back through
 * CREATOR, and the copy is compared with the source reading, sensor, time and comment.
 */
package com.torvodor.app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.renrorix.flashglucose.sensorabstractionservice.Alarm;
import com.renrorix.flashglucose.sensorabstractionservice.TrendArrow;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import unnamed.ActivationResult;
import unnamed.Sensor;
import unnamed.UserRecord;

@RunWith(RobolectricTestRunner.class)
public class NoteEntityTest {

    /** A note taken at a scan travels between screens with its reading; a missing unit stays missing. */
    @Test
    public void noteTravelsInAParcelWithItsReading() {
        // The same zoned time serves as every timestamp the sensor and the reading need, so the
        // copy's time fields can all be checked against one value.
        DateTime time = new DateTime(2024, 3, 20, 7, 30, DateTimeZone.forID("America/New_York"));
        TimeZone zone = TimeZone.getTimeZone("America/New_York");
        Sensor<DateTime> sensor = new Sensor<>(1, 7L, new UserRecord("user"), "0DTAM8DT224", new byte[] {1},
                time, time, zone, time.toDate(), false, 60, 20160, false, 0);
        NoteEntity note = new NoteEntity(new ActivationResult<>(3, sensor, time, time, zone, 123.0, 0.5,
                TrendArrow.STABLE, true, Alarm.NOT_DETERMINED, 0L, true));
        note.comment = "walk";

        Parcel parcel = Parcel.obtain();
        note.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data; rewinding to zero lets
        // createFromParcel read the fields from the first byte.
        parcel.setDataPosition(0);
        NoteEntity copy = NoteEntity.CREATOR.createFromParcel(parcel);

        assertEquals(123.0, copy.sensorReading.glucoseValue, 0.0);
        assertEquals("0DTAM8DT224", copy.sensorReading.sensor.serialNumber);
        // timestampUTC holds epoch millis, so it matches time.getMillis() whatever the zone;
        // Joda's DateTime equality on the next line also compares the chronology, so getDateTime
        // must rebuild the New York zone.
        assertEquals(time.getMillis(), copy.timestampUTC);
        assertEquals(time, copy.getDateTime());
        assertEquals("walk", copy.comment);
        // carbUnit is never assigned, so the null must come back as null rather than as a default
        // unit.
        assertNull(copy.carbUnit);
    }
}
