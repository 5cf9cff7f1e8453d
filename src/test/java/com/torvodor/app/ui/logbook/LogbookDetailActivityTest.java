/*
 * Checks LogbookDetailActivity under Robolectric. The tests cover how it phrases a stored note,
 * how it sends the note to NotesEntryActivity for editing and reacts to the result, what it shows
 * for a glucose reading without a note, and how a priming pen dose reads. Notes are stored through
 * the NavigationHelper from App.appComponent's session provider. Activities are started with the
 * intent from LogbookDetailActivity.Companion.createIntent or with a hand-built extra. The entry
 * activity's result is passed back by hand with receiveResult, since the entry activity is built
 * separately from the intent that the detail captured.
 */
package com.torvodor.app.ui.logbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.jaldalin.app.us.R;
import com.renrorix.flashglucose.sensorabstractionservice.Alarm;
import com.renrorix.flashglucose.sensorabstractionservice.TrendArrow;
import com.torvodor.app.core.App;
import com.torvodor.app.database.NoteEntity;
import com.torvodor.app.database.pas.PenDoseEntity;
import com.torvodor.app.types.CarbohydrateUnit;
import com.torvodor.app.types.ExerciseType;
import com.torvodor.app.types.FoodType;
import com.torvodor.app.ui.notes.NotesEntryActivity;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.TimeZone;

import unnamed.ActivationResult;
import unnamed.AppComponent2;
import unnamed.NavigationHelper;
import unnamed.Sensor;
import unnamed.UserRecord;

@RunWith(RobolectricTestRunner.class)
public class LogbookDetailActivityTest {

    /**
     * Polls up to 200 times at 10 ms, about 2 seconds, idling the looper each round. When time
     * runs out it returns without failing, so the caller's next assertion shows the failure.
     */
    static void awaitFinish(NotesEntryActivity activity) throws InterruptedException {
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A logbook note is shown with its day chart, its pieces read as phrases; its button opens the
     * note for editing, and the edited note is shown on return. A deleted note closes the detail.
     */
    @Test
    public void detailShowsTheNoteAndFollowsItsEditing() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        NavigationHelper db = ((AppComponent2) App.appComponent).sessionProvider.get();
        DateTime time = DateTime.now().minusHours(2);
        NoteEntity note = new NoteEntity();
        note.timestampUTC = time.getMillis();
        note.timeZoneLocal = time.getZone().getID();
        note.comment = "run";
        note.foodType = FoodType.BREAKFAST;
        note.carbUnit = CarbohydrateUnit.GRAMS;
        note.foodCarbs = 30.0;
        note.fastInsulinDose = 1.5;
        note.exerciseIntensity = ExerciseType.HIGH;
        note.exerciseMinutes = 30;
        // Stores the note. The detail is then opened with the copy read back by getActiveNotes,
        // the only note stored in this test.
        db.replaceNote(null, note);

        LogbookDetailActivity activity = Robolectric.buildActivity(LogbookDetailActivity.class,
                LogbookDetailActivity.Companion.createIntent(context, db.getActiveNotes().get(0))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getChartFragment());
        // With a note present, the button offers to edit it.
        assertEquals(context.getString(R.string.editNote), activity.getNoteButton().getText().toString());
        // Each piece reads as a phrase: food with its carbs, insulin with its dose, exercise with its time.
        assertEquals(context.getString(R.string.breakfast) + " 30 g, " + context.getString(R.string.rapidActingInsulin)
                + ": 1.5 units, Exercise: " + context.getString(R.string.highIntensity) + ", 30 mins, run",
                activity.getNoteDescriptionView().getText().toString());
        // The detail's current date is the note's own timestamp.
        assertEquals(time.getMillis(), activity.getCurrentDate().getMillis());

        activity.getNoteButton().performClick();
        // The edit is captured as an activity started for a result, without launching it.
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NotesEntryActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_EDIT, edit.intent.getAction());

        // Building the entry activity from the captured intent gives it the same action and
        // extras.
        NotesEntryActivity entry = Robolectric.buildActivity(NotesEntryActivity.class, edit.intent).setup().get();
        entry.commentField.setText("long run");
        entry.doneButton.performClick();
        awaitFinish(entry);
        // Hands the entry's result code and data back to the detail, which then shows the edited
        // comment.
        shadowOf(activity).receiveResult(edit.intent, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
        assertTrue(activity.getNoteDescriptionView().getText().toString().contains("long run"));

        activity.getNoteButton().performClick();
        edit = shadowOf(activity).getNextStartedActivityForResult();
        entry = Robolectric.buildActivity(NotesEntryActivity.class, edit.intent).setup().get();
        // Discarding deletes the note, so no active note is left and the detail closes itself.
        entry.discardButton.performClick();
        awaitFinish(entry);
        shadowOf(activity).receiveResult(edit.intent, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
        assertTrue(db.getActiveNotes().isEmpty());
        assertTrue(activity.isFinishing());
    }

    /** A reading's detail opened without a note, after one that showed a note, offers to add a note. */
    @Test
    public void readingWithoutANoteOffersToAddOne() {
        Context context = ApplicationProvider.getApplicationContext();
        DateTime time = DateTime.now().minusHours(2);
        NoteEntity note = new NoteEntity();
        note.timestampUTC = time.getMillis();
        note.comment = "run";
        // A first detail shows a note, so that the next detail tests that nothing of that note
        // carries over.
        Robolectric.buildActivity(LogbookDetailActivity.class, LogbookDetailActivity.Companion.createIntent(context, note)).setup();

        TimeZone zone = TimeZone.getDefault();
        Sensor<DateTime> sensor = new Sensor<>(1, 7L, new UserRecord("user"), "0DTAM8DT224", new byte[] {1},
                time, time, zone, time.toDate(), false, 60, 20160, false, 0);
        // The second detail receives only a reading under the REALTIME_GLUCOSE extra, with no
        // note.
        Intent reading = new Intent(context, LogbookDetailActivity.class).putExtra("com.jaldalin.app.us.extras.REALTIME_GLUCOSE",
                new ActivationResult<>(3, sensor, time, time, zone, 123.0, 0.5, TrendArrow.STABLE, true, Alarm.NOT_DETERMINED, 0L, true));
        LogbookDetailActivity second = Robolectric.buildActivity(LogbookDetailActivity.class, reading).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.addNote), second.getNoteButton().getText().toString());
        // Without a note, the description is empty and the button offers to add one.
        assertEquals("", second.getNoteDescriptionView().getText().toString());
    }

    /** A priming dose from a pen without a brand reads as its insulin and "Prime" alone. */
    @Test
    public void primeWithoutABrandShowsNoBrand() {
        Context context = ApplicationProvider.getApplicationContext();
        PenDoseEntity prime = new PenDoseEntity();
        // A priming dose with a type but no brand.
        prime.setPrime(true);
        prime.setInsulinType("rapidActingInsulin");
        prime.setInsulinBrand(null);
        NoteEntity note = new NoteEntity();
        note.timestampUTC = DateTime.now().minusHours(2).getMillis();
        note.penDoseEntity = prime;

        LogbookDetailActivity activity = Robolectric.buildActivity(LogbookDetailActivity.class,
                LogbookDetailActivity.Companion.createIntent(context, note)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Expected text: the insulin type's name, then the prime label in parentheses. trim
        // ignores any surrounding whitespace.
        assertEquals(context.getString(R.string.rapidActingInsulin) + " (" + context.getString(R.string.novo_injection_prime) + ")",
                activity.getNoteDescriptionView().getText().toString().trim());
    }
}
