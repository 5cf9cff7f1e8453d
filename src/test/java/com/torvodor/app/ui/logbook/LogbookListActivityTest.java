package com.torvodor.app.ui.logbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.jaldalin.app.us.R;
import com.torvodor.app.core.App;
import com.torvodor.app.database.NoteEntity;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppComponent2;
import unnamed.NavigationHelper;

@RunWith(RobolectricTestRunner.class)
public class LogbookListActivityTest {

    static NoteEntity note(DateTime time, String comment) {
        NoteEntity note = new NoteEntity();
        note.timestampUTC = time.getMillis();
        note.timeZoneLocal = time.getZone().getID();
        note.comment = comment;
        return note;
    }

    /** The logbook shows today's notes, steps back a day, and a tapped note opens its detail. */
    @Test
    public void logbookShowsTheNotesOfTheChosenDay() throws Exception {
        NavigationHelper db = ((AppComponent2) App.appComponent).sessionProvider.get();
        DateTime today = DateTime.now().withTimeAtStartOfDay().plusMinutes(1);
        db.replaceNote(null, note(today, "today"));
        db.replaceNote(null, note(today.minusDays(1).plusHours(12), "yesterday"));

        // Not made visible: drawing the rows needs the data binding mapper (g-binder's part).
        LogbookListActivity activity = Robolectric.buildActivity(LogbookListActivity.class)
                .create().start().postCreate(null).resume().get();
        LogbookListFragment fragment = (LogbookListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.logbook_list_fragment);
        for (int i = 0; i < 200 && fragment.getLogbookData() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, fragment.getLogbookListView().getAdapter().getCount());
        assertEquals(View.INVISIBLE, fragment.getForwardButton().getVisibility());

        fragment.getBackButton().performClick();
        assertEquals(today.minusDays(1).toLocalDate(), fragment.getSelectedDate());
        assertEquals(View.VISIBLE, fragment.getForwardButton().getVisibility());
        assertEquals(1, fragment.getLogbookListView().getAdapter().getCount());

        shadowOf(fragment.getLogbookListView()).performItemClick(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogbookDetailActivity.class.getName(), next.getComponent().getClassName());
        NoteEntity picked = next.getParcelableExtra("com.jaldalin.app.us.extras.NOTE");
        assertNotNull(picked);
        assertEquals("yesterday", picked.comment);
    }
}
