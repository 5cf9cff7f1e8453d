/*
 * Exercises AppDatabaseImpl against a real SQLite file under Robolectric, driving its notion of
 * "now" through a settable Clock. Each test builds a fresh instance in open(), then saves entities
 * and reads them back through the query methods. The checks cover retention, expiry, ordering,
 * upload marks, clearing and version handling. Expiry and retention results depend only on where a
 * test moves clock.now, since the database takes the clock as its first constructor argument.
 */
package com.torvodor.app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.work.testing.WorkManagerTestInitHelper;

import com.jaldalin.app.us.R;
import com.jaldalin.penabstractionservice.nfc.results.PenData;
import com.renrorix.flashglucose.sensorabstractionservice.TimestampType;
import com.torvodor.app.database.pas.PenDatabaseSqlLiteImpl;
import com.torvodor.app.types.CarbohydrateUnit;
import com.torvodor.app.types.FoodType;
import com.torvodor.app.types.TimerType;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import unnamed.AlarmSettings;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseImplTest {
    static final DateTimeZone NEW_YORK = DateTimeZone.forID("America/New_York");
    /**
     * A fixed instant at noon UTC; every timestamp in the tests is an offset from it.
     */
    static final DateTime NOW = new DateTime(2024, 3, 20, 12, 0, DateTimeZone.UTC);

    /**
     * Overrides AlarmSettings' time sources so the database sees a settable instant in UTC instead
     * of the device clock.
     */
    static class Clock extends AlarmSettings {
        DateTime now = NOW;

        @Override
        public Date currentDate() {
            return now.toDate();
        }

        @Override
        public TimeZone currentTimeZone() {
            return TimeZone.getTimeZone("UTC");
        }
    }

    /**
     * JUnit makes a new test instance per test, so each test starts with the clock back at NOW.
     */
    final Clock clock = new Clock();
    Context context;
    AppDatabaseImpl db;

    @Before
    public void open() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Saving notes, manual readings and alarm data schedules the upload job.
        WorkManagerTestInitHelper.initializeTestWorkManager(context);
        // The clock is passed first, so every time-based rule in the database reads clock.now.
        db = new AppDatabaseImpl(clock, "app.db", context);
    }

    /**
     * The zone ID is stored alongside the instant; LOCAL reads compare the wall-clock time in that
     * zone.
     */
    static NoteEntity note(DateTime time, String comment) {
        NoteEntity note = new NoteEntity();
        note.timestampUTC = time.getMillis();
        note.timeZoneLocal = time.getZone().getID();
        note.comment = comment;
        return note;
    }

    /** A note is added, edited (the old version becomes a deletion record) and deleted. */
    @Test
    public void notesAreAddedEditedAndDeleted() throws Exception {
        NoteEntity first = note(NOW.minusHours(1), "lunch");
        first.foodType = FoodType.LUNCH;
        first.foodCarbs = 2.0;
        first.carbUnit = CarbohydrateUnit.SERVINGS;
        // A null old note means a plain insert with nothing to replace.
        db.replaceNote(null, first);
        NoteEntity stored = db.getActiveNotes().get(0);
        assertEquals("lunch", stored.comment);
        assertEquals(CarbohydrateUnit.SERVINGS, stored.carbUnit);
        assertEquals(FoodType.LUNCH, stored.foodType);

        NoteEntity edited = note(NOW.minusHours(1), "late lunch");
        // Replacing keeps one active note and moves the old version into the deleted-note table.
        db.replaceNote(stored, edited);
        List<NoteEntity> active = db.getNotesInRange(NOW.minusDays(1), NOW);
        assertEquals(1, active.size());
        assertEquals("late lunch", active.get(0).comment);
        // Returns deletion records with ids above 0, at most 10 of them.
        List<DeletedNoteEntity> deleted = db.getDeletedNotesAfterId(0, 10L);
        assertEquals(1, deleted.size());
        assertEquals("lunch", deleted.get(0).getNote().comment);

        db.deleteNote(active.get(0));
        assertTrue(db.getActiveNotes().isEmpty());
        // Deleting adds a second deletion record, and reading after the first record's id leaves
        // only that new one.
        assertEquals(2, db.getDeletedNotesAfterId(0, 10L).size());
        assertEquals(1, db.getDeletedNotesAfterId(deleted.get(0).deletionId, 10L).size());
    }

    /** LOCAL reads match a note's own wall-clock time, UTC reads its instant. */
    @Test
    public void notesReadByLocalOrUtcTime() throws Exception {
        // 07:30 in New York is 11:30 UTC; 09:00 UTC is 09:00 on its own clock.
        NoteEntity newYork = note(new DateTime(2024, 3, 20, 7, 30, NEW_YORK), "ny");
        NoteEntity utc = note(new DateTime(2024, 3, 20, 9, 0, DateTimeZone.UTC), "utc");
        db.replaceNote(null, newYork);
        db.replaceNote(null, utc);
        DateTime eight = new DateTime(2024, 3, 20, 8, 0, DateTimeZone.UTC);

        // By wall-clock time, ny's 07:30 is before 08:00 and utc's 09:00 is not.
        List<NoteEntity> localBefore = db.getNotesReadingsBefore(eight, TimestampType.LOCAL, 10);
        assertEquals(1, localBefore.size());
        assertEquals("ny", localBefore.get(0).comment);
        // By instant, ny is 11:30 UTC and utc is 09:00, both after 08:00, so nothing comes before
        // it.
        assertTrue(db.getNotesReadingsBefore(eight, TimestampType.UTC, 10).isEmpty());
        assertEquals("utc", db.getNotesReadingsAfter(eight, TimestampType.LOCAL, 10).get(0).comment);
        assertEquals(2, db.getNotesReadingsAfter(eight, TimestampType.UTC, 10).size());
        // Oldest first, and the limit keeps the note nearest the timestamp.
        assertEquals("utc", db.getNotesReadingsAfter(eight, TimestampType.UTC, 1).get(0).comment);
        // A limit of 0 returns no rows.
        assertTrue(db.getNotesReadingsBefore(eight, TimestampType.UTC, 0).isEmpty());
        // The LOCAL window 08:00–10:00 holds only the 09:00 wall-clock note, not ny's 07:30.
        List<NoteEntity> localRange = db.getNotesReadingsInRange(eight, eight.plusHours(2), TimestampType.LOCAL);
        assertEquals(1, localRange.size());
        assertEquals("utc", localRange.get(0).comment);
    }

    static ManualBgEntity manualBg(DateTime time, int value) {
        // The local date-time is derived in New York and stored with that zone next to the
        // instant.
        return new ManualBgEntity(time.withZone(NEW_YORK).toLocalDateTime(), time, NEW_YORK, value);
    }

    /**
     * A manual reading is stored with its zone; saving one drops those more than the retention
     * time before it (one exactly at the limit stays).
     */
    @Test
    public void manualReadingsAreKeptForTheRetentionTime() throws Exception {
        // limit is 91 days before NOW, which is 90 days before the newest reading (NOW minus one
        // day). Saving that newest reading drops the one 1 ms older than limit and keeps the one
        // exactly at it.
        DateTime limit = NOW.minusDays(1).minusDays(90);
        db.saveManualBg(manualBg(limit.minusMillis(1), 80));
        db.saveManualBg(manualBg(limit, 90));
        db.saveManualBg(manualBg(NOW.minusDays(1), 150));
        List<ManualBgEntity> all = db.getAllManualBgs();
        assertEquals(2, all.size());
        // Readings come back oldest first, so the kept boundary reading is first.
        assertEquals(90, all.get(0).value);
        assertEquals("America/New_York", all.get(1).timeZone);
        assertEquals(NOW.minusDays(1).getMillis(), all.get(1).getTimestampUtcDateTime().getMillis());
        // Only the 150 reading falls in the last two days.
        assertEquals(1, db.getManualBgsInRange(NOW.minusDays(2), NOW, 10L).size());
        assertEquals(1, db.getManualBgsAfterId(all.get(0).manualBgId, 10L).size());
    }

    /** A new database has the disabled automatic timer; a glucose timer replaces the other one. */
    @Test
    public void remindersTimersAreSavedAndExpire() throws Exception {
        // A new database already holds this timer, disabled, labelled from R.string.scanSensor and
        // lasting 8 hours.
        TimerEntity automatic = db.getTimerByType(TimerType.AUTOMATIC);
        assertFalse(automatic.enabled);
        assertEquals(context.getString(R.string.scanSensor), automatic.label);
        assertEquals(Duration.standardHours(8), automatic.duration);

        TimerEntity low = new TimerEntity(TimerType.LOW_GLUCOSE, Duration.standardMinutes(15), NOW, null);
        low.expireDateTime = NOW.plusMinutes(15);
        db.saveTimer(low);
        TimerEntity high = new TimerEntity(TimerType.HIGH_GLUCOSE, Duration.standardHours(1), NOW, null);
        high.expireDateTime = NOW.plusHours(1);
        db.saveTimer(high);
        // Saving the high glucose timer replaced the low one, so only one glucose timer exists at
        // a time.
        assertNull(db.getTimerByType(TimerType.LOW_GLUCOSE));

        List<TimerEntity> active = db.getActiveTimers();
        assertEquals(2, active.size());
        // The active list includes the automatic timer even though it is disabled, and lists it
        // first.
        assertEquals(TimerType.AUTOMATIC, active.get(0).type);
        // DateTime.equals also compares zone, so the stored start is converted to UTC before
        // comparing instants.
        assertEquals(NOW, active.get(1).startDateTime.withZone(DateTimeZone.UTC));
        assertEquals(Duration.standardHours(1), active.get(1).duration);

        // Moving the clock exactly to high's expire time already counts it as expired.
        clock.now = NOW.plusHours(1);
        assertEquals(TimerType.HIGH_GLUCOSE, db.getExpiredTimers().get(0).type);
        // Only the automatic timer stays active once high has expired.
        assertEquals(1, db.getActiveTimers().size());
    }

    /** Alarms come back in time-of-day order with their repeat days, and can be changed or removed. */
    @Test
    public void remindersAlarmsAreSavedAndReadBack() throws Exception {
        AlarmEntity evening = new AlarmEntity(new LocalTime(21, 30), "insulin");
        // One repeat day is enough for isRepeating to be true.
        evening.repeatMonday = true;
        AlarmEntity morning = new AlarmEntity(new LocalTime(7, 15), "breakfast");
        morning.expireDateTime = NOW.plusDays(1);
        db.saveAlarm(evening);
        db.saveAlarm(morning);

        List<AlarmEntity> active = db.getActiveAlarms();
        // Alarms are ordered by time of day, so 07:15 comes first although it was saved second.
        assertEquals(new LocalTime(7, 15), active.get(0).alarmTime);
        assertEquals("insulin", active.get(1).label);
        assertTrue(active.get(1).isRepeating());

        evening.enabled = true;
        // updateAlarm persists the enabled change to the already-saved row.
        db.updateAlarm(evening);
        // Two days on, morning is past its one-day expiry and evening is the only active alarm.
        clock.now = NOW.plusDays(2);
        assertEquals("breakfast", db.getExpiredAlarms().get(0).label);
        assertTrue(db.getActiveAlarms().get(0).enabled);
        db.deleteAlarm(evening);
        // The expired breakfast alarm is not listed as active, so removing evening leaves the list
        // empty.
        assertTrue(db.getActiveAlarms().isEmpty());
    }

    /** Alarm settings and states are stored for upload; the latest state is the last stored. */
    @Test
    public void alarmSettingsAndStatesAreStored() throws Exception {
        AlarmsStateEntity first = new AlarmsStateEntity();
        first.timestampUTC = NOW.minusHours(1).getMillis();
        first.timeZoneLocal = "UTC";
        // Saving fills first.id, which is used below as a bound.
        db.saveAlarmsState(first);
        AlarmSettingEntity setting = new AlarmSettingEntity();
        setting.timestampUTC = NOW.getMillis();
        setting.timeZoneLocal = "America/New_York";
        setting.lowGlucoseThresholdMgdl = 70;
        setting.lowGlucoseAlarmEnabled = true;
        AlarmsStateEntity second = new AlarmsStateEntity();
        second.timestampUTC = NOW.getMillis();
        second.timeZoneLocal = "UTC";
        second.isLowEpisodeOngoing = true;
        // The setting and the second state are stored together in one call.
        db.saveAlarmSettingAndState(setting, second);

        AlarmsStateEntity latest = db.getLatestAlarmsState();
        assertTrue(latest.isLowEpisodeOngoing);
        // isSameState compares state fields; first differs because its low episode flag is false.
        assertTrue(latest.isSameState(second));
        assertFalse(latest.isSameState(first));
        // The range includes its end, so the state stamped exactly at NOW counts.
        assertEquals(2, db.getAlarmsStatesInRange(NOW.minusDays(1), NOW, 10L).size());
        assertEquals(1, db.getAlarmsStatesAfterId(first.id, 10L).size());
        AlarmSettingEntity stored = db.getAlarmSettingsAfterId(0, 10L).get(0);
        assertEquals(70, stored.lowGlucoseThresholdMgdl);
        // The setting's stored zone comes back on its date-time, not UTC.
        assertEquals(NEW_YORK, stored.getDateTime().getZone());
        assertEquals(1, db.getAlarmSettingsInRange(NOW, NOW, 10L).size());
    }

    /** Errors are stamped with the clock; adding one drops those older than the retention time. */
    @Test
    public void appErrorsAreLoggedAndExpire() throws Exception {
        AppErrorEntity old = new AppErrorEntity();
        old.errorCode = 1;
        clock.now = NOW.minusDays(100);
        // Errors are stamped with clock.now, so this one lands 100 days back.
        db.addAppError(old);
        clock.now = NOW;
        AppErrorEntity error = new AppErrorEntity();
        error.errorCode = 2;
        error.dateTime = NOW.minusYears(1);
        // Adding this error drops the 100-day-old one, which is past retention.
        db.addAppError(error);

        List<AppErrorEntity> errors = db.getAppErrorsAfterId(0, 10L);
        assertEquals(1, errors.size());
        assertEquals(2, errors.get(0).errorCode);
        // The error's own dateTime of a year ago was replaced by the clock's time.
        assertEquals(NOW.getMillis(), errors.get(0).dateTime.getMillis());
        assertEquals(1, db.getAppErrorsInRange(NOW, NOW, 10L).size());
        assertTrue(db.getAppErrorsAfterId(errors.get(0).id, 10L).isEmpty());
    }

    /** The upload marks start at zero, only rise, and are kept in one row. */
    @Test
    public void uploadMarksAreRaisedAndKept() throws Exception {
        UploadDataSentEntity marks = db.getUploadDataSent();
        // A new database starts with one marks row, all at zero.
        assertEquals(0, marks.getLastNoteId());
        db.replaceNote(null, note(NOW, "a"));
        db.replaceNote(null, note(NOW, "b"));
        AppErrorEntity error = new AppErrorEntity();
        db.addAppError(error);

        // Marks rise to the largest id in the list given, here note 2.
        marks.updateNotes(db.getNotesAfterId(marks.getLastNoteId(), 10L));
        marks.updateErrors(db.getAppErrorsAfterId(marks.getLastErrorId(), 10L));
        // A list holding only note 1 does not lower the mark.
        marks.updateNotes(db.getNotesAfterId(0, 1L));
        // A null list leaves the manual reading mark at 0.
        marks.updateManualBgs(null);
        db.saveUploadDataSent(marks);
        db.setForceUpload(true);

        UploadDataSentEntity stored = db.getUploadDataSent();
        assertEquals(2, stored.getLastNoteId());
        // addAppError filled error.id, and that id became the error mark.
        assertEquals(error.id, stored.getLastErrorId());
        assertEquals(0, stored.getLastManualBgId());
        assertTrue(stored.forceUpload);
        assertTrue(db.getNotesAfterId(stored.getLastNoteId(), 10L).isEmpty());
        // Saving updates the single marks row instead of adding another.
        assertEquals(1, db.uploadDataSentDao.countOf());
    }

    /** A user change clears everything but the automatic timer, which is disabled. */
    @Test
    public void clearAllEmptiesTheDatabase() throws Exception {
        db.replaceNote(null, note(NOW, "a"));
        // Deleting leaves a deletion record, so the deleted-note table is non-empty before
        // clearing.
        db.deleteNote(db.getActiveNotes().get(0));
        db.saveAlarm(new AlarmEntity(new LocalTime(8, 0), "x"));
        TimerEntity automatic = db.getTimerByType(TimerType.AUTOMATIC);
        automatic.enabled = true;
        db.updateTimer(automatic);
        db.saveTimer(new TimerEntity(TimerType.LOW_GLUCOSE, Duration.standardMinutes(15), NOW, null));
        db.addAppError(new AppErrorEntity());
        db.saveManualBg(new ManualBgEntity(new LocalDateTime(NOW), NOW, DateTimeZone.UTC, 100));
        db.saveAlarmSettingAndState(new AlarmSettingEntity(), new AlarmsStateEntity());
        db.setForceUpload(true);
        PenData pen = new PenData();
        pen.setUid(7);
        pen.setSerialNumber("ABC234");
        // The pen store shares this database's DAOs, so clearAll must also empty the pen table.
        new PenDatabaseSqlLiteImpl(db.penDao, db.penDoseDao).saveDevice(pen, List.of());

        db.clearAll();

        assertEquals(0, db.noteDao.countOf() + db.deletedNoteDao.countOf() + db.alarmDao.countOf()
                + db.appErrorDao.countOf() + db.manualBgDao.countOf() + db.alarmsStateDao.countOf()
                + db.alarmSettingDao.countOf() + db.uploadDataSentDao.countOf() + db.penDao.countOf());
        // Only the automatic timer survives clearAll, and it is reset to disabled.
        assertEquals(1, db.timerDao.countOf());
        assertFalse(db.getTimerByType(TimerType.AUTOMATIC).enabled);
    }

    /** A database of a version with no upgrade step is left as it was. */
    @Test
    public void upgradeFromUnknownVersionFails() throws Exception {
        db.closeDatabase();
        // A raw SQLite file with version 2 stands for a database this code has no upgrade step
        // for.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("old.db"), null);
        old.setVersion(2);
        old.close();
        // Construction itself does not open the file; the version check fails on the first query.
        AppDatabaseImpl upgraded = new AppDatabaseImpl(clock, "old.db", context);
        try {
            upgraded.getActiveNotes();
            fail();
        } catch (RuntimeException e) {
            assertEquals("Unknown Database Version", e.getMessage());
        }
        SQLiteDatabase reopened = SQLiteDatabase.openDatabase(context.getDatabasePath("old.db").getPath(), null, 0);
        // The failed open leaves the stored version at 2, unchanged.
        assertEquals(2, reopened.getVersion());
        reopened.close();
    }
}
