/*
 * Tests LogbookListActivity under Robolectric: listing notes by selected day, stepping back a day,
 * opening a detail, showing pen-dose units, and the time zone given to a newly added note. note()
 * builds a NoteEntity from a time's milliseconds, its zone ID and a comment. The tests store such
 * notes through the session provider before opening the activity. open() then waits for the list
 * fragment's data before any assertion runs.
 */
package com.torvodor.app.ui.logbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jaldalin.app.us.R;
import com.pelbera.digitalhealth.novopen.sdk.Dose;
import com.torvodor.app.core.App;
import com.torvodor.app.database.AppDatabaseImpl;
import com.torvodor.app.database.NoteEntity;
import com.torvodor.app.database.pas.PenDoseEntity;
import com.torvodor.app.database.pas.PenEntity;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppComponent2;
import unnamed.NavigationHelper;

@RunWith(RobolectricTestRunner.class)
public class LogbookListActivityTest {

    /**
     * Stores the zone ID alongside the UTC milliseconds, so the zone of the passed DateTime
     * travels with the note.
     */
    static NoteEntity note(DateTime time, String comment) {
        NoteEntity note = new NoteEntity();
        note.timestampUTC = time.getMillis();
        note.timeZoneLocal = time.getZone().getID();
        note.comment = comment;
        return note;
    }

    /**
     * Polls up to 200 times at 10 ms for getLogbookData to become non-null. After that it returns
     * the fragment anyway and leaves later assertions to fail.
     */
    static LogbookListFragment open(LogbookListActivity activity) throws InterruptedException {
        LogbookListFragment fragment = (LogbookListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.logbook_list_fragment);
        for (int i = 0; i < 200 && fragment.getLogbookData() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return fragment;
    }

    /** The logbook shows today's notes, steps back a day, and a tapped note opens its detail. */
    @Test
    public void logbookShowsTheNotesOfTheChosenDay() throws Exception {
        NavigationHelper db = ((AppComponent2) App.appComponent).sessionProvider.get();
        // One minute past midnight keeps the note inside today. The second note falls at noon of
        // the day before.
        DateTime today = DateTime.now().withTimeAtStartOfDay().plusMinutes(1);
        db.replaceNote(null, note(today, "today"));
        db.replaceNote(null, note(today.minusDays(1).plusHours(12), "yesterday"));

        // Not made visible: drawing the rows needs the data binding mapper (g-binder's part).
        LogbookListActivity activity = Robolectric.buildActivity(LogbookListActivity.class)
                .create().start().postCreate(null).resume().get();
        LogbookListFragment fragment = open(activity);
        // Only today's note is listed, and the forward button is hidden because today is the
        // latest day.
        assertEquals(1, fragment.getLogbookListView().getAdapter().getCount());
        assertEquals(View.INVISIBLE, fragment.getForwardButton().getVisibility());

        // Stepping back selects yesterday and makes the forward button visible.
        fragment.getBackButton().performClick();
        assertEquals(today.minusDays(1).toLocalDate(), fragment.getSelectedDate());
        assertEquals(View.VISIBLE, fragment.getForwardButton().getVisibility());
        assertEquals(1, fragment.getLogbookListView().getAdapter().getCount());

        shadowOf(fragment.getLogbookListView()).performItemClick(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogbookDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail intent carries the tapped note under the NOTE extra.
        NoteEntity picked = next.getParcelableExtra("com.jaldalin.app.us.extras.NOTE");
        assertNotNull(picked);
        assertEquals("yesterday", picked.comment);
    }

    /** A pen dose shows its units in its row and in its detail's header; a faulty (big) dose shows "--". */
    @Test
    public void penDosesShowTheirUnitsUnlessFaulty() throws Exception {
        AppDatabaseImpl db = (AppDatabaseImpl) ((AppComponent2) App.appComponent).sessionProvider.get();
        PenEntity pen = new PenEntity();
        db.penDao.create(pen);
        DateTime time = DateTime.now().withTimeAtStartOfDay().plusMinutes(1);
        // Two doses: one with status 0 and one with the ST_BIG_DOSE bit flag, which is passed both
        // as the second and as the fifteenth constructor argument.
        for (int status : new int[] {0, Dose.PenStatus.ST_BIG_DOSE.bitFlag}) {
            PenDoseEntity dose = new PenDoseEntity(0, status, 0x1560, time.getMillis(), 0L, "", "", "", 4f, "", "", false, false, false, status, false, "", "", pen, true);
            db.penDoseDao.create(dose);
            // The status-0 dose's note is one minute later than the big dose's. The tests expect
            // row 0 to show the big dose and row 1 the normal dose.
            NoteEntity note = note(time.plusMinutes(status == 0 ? 1 : 0), null);
            note.penDoseEntity = dose;
            db.replaceNote(null, note);
        }

        LogbookListActivity activity = Robolectric.buildActivity(LogbookListActivity.class)
                .create().start().postCreate(null).resume().get();
        LogbookListFragment fragment = open(activity);
        ListAdapter rows = fragment.getLogbookListView().getAdapter();
        // getView with a null convertView builds a fresh row. The big dose shows "--" in place of
        // its 4 units.
        assertEquals("-- units", ((TextView) rows.getView(0, null, fragment.getLogbookListView()).findViewById(R.id.logbook_item_text)).getText().toString());
        assertEquals("4 units", ((TextView) rows.getView(1, null, fragment.getLogbookListView()).findViewById(R.id.logbook_item_text)).getText().toString());

        shadowOf(fragment.getLogbookListView()).performItemClick(1);
        // The detail opened from the normal dose's row shows the same "4 units" in its header.
        LogbookDetailActivity detail = Robolectric.buildActivity(LogbookDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("4 units", detail.getNoteHeaderTitleView().getText().toString());
    }

    /** A note added before a later entry takes that entry's zone, not the device's. */
    @Test
    public void addedNoteTakesTheZoneOfTheNextLaterEntry() throws Exception {
        NavigationHelper db = ((AppComponent2) App.appComponent).sessionProvider.get();
        DateTimeZone tokyo = DateTimeZone.forID("Asia/Tokyo");
        // A note at the present moment in Tokyo time, later than anything added for yesterday.
        db.replaceNote(null, note(DateTime.now(tokyo), "later"));

        LogbookListActivity activity = Robolectric.buildActivity(LogbookListActivity.class)
                .create().start().postCreate(null).resume().get();
        LogbookListFragment fragment = open(activity);
        // Steps back to yesterday, so a note added at 12:00 lies before the Tokyo note.
        fragment.getBackButton().performClick();
        fragment.getNoteButtonWithText().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog picker = (TimePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("time_picker");
        // Sets 12:00:00 through the picker's listener, as if the user had chosen it.
        picker.getOnTimeSetListener().onTimeSet(picker, 12, 0, 0);

        Intent add = shadowOf(activity).getNextStartedActivity();
        // The add intent carries the new time under the DATE_TIME extra. Its zone is Tokyo and its
        // hour 12, so noon is taken in the later entry's zone.
        DateTime time = (DateTime) add.getSerializableExtra("com.jaldalin.app.us.extras.DATE_TIME");
        assertEquals(tokyo, time.getZone());
        assertEquals(12, time.getHourOfDay());
    }
}
