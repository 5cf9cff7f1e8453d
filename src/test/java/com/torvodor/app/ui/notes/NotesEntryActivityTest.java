/*
 * Exercises the note form: adding, editing and deleting a note, the save prompt on back, and
 * typing carbs into notes tied to pen doses. Each test builds the form from an insert or edit
 * intent, changes its fields, presses a button, waits for the form to close, and reads the result
 * back through db. Edit intents are made from a note just read from the store, so each step of a
 * test relies on the step before it having saved.
 */
package com.torvodor.app.ui.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.jaldalin.app.us.R;
import com.torvodor.app.core.App;
import com.torvodor.app.database.AppDatabaseImpl;
import com.torvodor.app.database.NoteEntity;
import com.torvodor.app.database.pas.PenDoseEntity;
import com.torvodor.app.database.pas.PenEntity;
import com.torvodor.app.types.DoseType;
import com.torvodor.app.types.FoodType;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import unnamed.AppComponent2;
import unnamed.NavigationHelper;

@RunWith(RobolectricTestRunner.class)
public class NotesEntryActivityTest {
    final Context context = ApplicationProvider.getApplicationContext();
    /**
     * The forms' saved notes are read back through this handle, which is taken from the app
     * component when the test instance is built.
     */
    final NavigationHelper db = ((AppComponent2) App.appComponent).sessionProvider.get();

    /** The store runs off the main thread; the form closes once it is done. */
    static void awaitFinish(NotesEntryActivity activity) throws InterruptedException {
        // Polls up to 200 times with a 10 ms sleep, about two seconds in all. Each pass idles the
        // main looper so work posted back from the background store can run. The assertion after
        // the loop fails the test if the form never closed.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
    }

    /** A new note with food, carbs and a comment is saved; editing it and then deleting it follow. */
    @Test
    public void noteIsAddedEditedAndDeleted() throws Exception {
        DateTime time = new DateTime(2024, 3, 20, 12, 15, DateTimeZone.forID("America/New_York"));
        Intent add = new Intent(context, NotesEntryActivity.class).setAction(Intent.ACTION_INSERT)
                .putExtra("com.jaldalin.app.us.extras.DATE_TIME", time);
        NotesEntryActivity activity = Robolectric.buildActivity(NotesEntryActivity.class, add).setup().get();
        // Done starts disabled on an empty new note; it is enabled once food and carbs are filled
        // in, as checked below.
        assertFalse(activity.doneButton.isEnabled());
        assertEquals(context.getString(R.string.note), activity.getTitle().toString());
        // Each choice is named.
        assertEquals(context.getString(R.string.food), activity.foodCheckBox.getText().toString());
        assertEquals(context.getString(R.string.rapidActingInsulin), activity.fastInsulinCheckBox.getText().toString());
        assertEquals(context.getString(R.string.longActingInsulin), activity.slowInsulinCheckBox.getText().toString());
        assertEquals(context.getString(R.string.exercise), activity.exerciseCheckBox.getText().toString());
        activity.foodCheckBox.performClick();
        // The spinner is given the enum's ordinal, so this relies on the food types being listed
        // in declaration order. Idling the looper lets the selection listener run before the
        // fields are typed.
        activity.foodTypeSpinner.setSelection(FoodType.LUNCH.ordinal());
        shadowOf(Looper.getMainLooper()).idle();
        activity.foodCarbsField.setText("45");
        activity.commentField.setText("pasta");
        assertTrue(activity.doneButton.isEnabled());
        activity.doneButton.performClick();
        awaitFinish(activity);

        List<NoteEntity> notes = db.getActiveNotes();
        // Exactly one active note must exist after the first save.
        assertEquals(1, notes.size());
        NoteEntity saved = notes.get(0);
        assertEquals("pasta", saved.comment);
        assertEquals(FoodType.LUNCH, saved.foodType);
        assertEquals(45.0, saved.foodCarbs, 0.0);
        // The saved timestamp is the extra's instant in milliseconds.
        assertEquals(time.getMillis(), saved.timestampUTC);

        // The edit form is built from the note just read. The single-note check after saving shows
        // that the edit replaced that note instead of adding a second one.
        NotesEntryActivity edit = Robolectric.buildActivity(NotesEntryActivity.class,
                NotesEntryActivity.createEditIntent(context, saved, null)).setup().get();
        assertEquals("pasta", edit.commentField.getText().toString());
        // The saved food choice is restored into the edit form along with the comment.
        assertTrue(edit.foodCheckBox.isChecked());
        edit.commentField.setText("pasta and salad");
        edit.doneButton.performClick();
        awaitFinish(edit);
        notes = db.getActiveNotes();
        assertEquals(1, notes.size());
        assertEquals("pasta and salad", notes.get(0).comment);

        NotesEntryActivity delete = Robolectric.buildActivity(NotesEntryActivity.class,
                NotesEntryActivity.createEditIntent(context, notes.get(0), null)).setup().get();
        // Discard on an edit form removes the note, leaving no active notes.
        delete.discardButton.performClick();
        awaitFinish(delete);
        assertTrue(db.getActiveNotes().isEmpty());
    }

    /** Leaving a changed form asks whether to save; Save stores the note. */
    @Test
    public void backOnAChangedNoteOffersToSaveIt() {
        Intent add = new Intent(context, NotesEntryActivity.class).setAction(Intent.ACTION_INSERT)
                .putExtra("com.jaldalin.app.us.extras.DATE_TIME", DateTime.now());
        NotesEntryActivity activity = Robolectric.buildActivity(NotesEntryActivity.class, add).setup().get();
        activity.commentField.setText("walk");
        // Back on a changed form shows the dialog kept in dialogBack. The looper is idled so the
        // dialog exists before its accept view is clicked.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        activity.dialogBack.findViewById(R.id.ll_alertDialog_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The note is read as the first active one, which assumes no other note was stored in this
        // test.
        assertEquals("walk", db.getActiveNotes().get(0).comment);
    }

    /** Pen dose notes with food but no carbs, or no serving size, take the carbs typed in. */
    @Test
    public void carbsCanBeAddedToPenDoseNotesMissingFoodValues() throws Exception {
        // The cast gives access to the pen and dose DAOs, which are needed to create a dose the
        // note can point to.
        AppDatabaseImpl store = (AppDatabaseImpl) db;
        PenEntity pen = new PenEntity();
        store.penDao.create(pen);
        DateTime time = DateTime.now().minusHours(3);
        // Two rounds run: the first note has null carbs, the second has 30, and neither has a
        // serving size. Time starts three hours ago and moves one hour later each round, to two
        // hours ago and then one hour ago. This keeps the notes at distinct instants, so
        // getNotesInRange(time, time) finds only this round's note.
        for (Double carbs : new Double[] {null, 30.0}) {
            time = time.plusHours(1);
            PenDoseEntity dose = new PenDoseEntity(0, 0, 0x1560, time.getMillis(), 0L, "", "", "", 4f, "rapidActingInsulin", "", false, false, false, 0, false, "", "", pen, true);
            store.penDoseDao.create(dose);
            NoteEntity note = new NoteEntity();
            note.timestampUTC = time.getMillis();
            note.penDoseEntity = dose;
            note.doseType = DoseType.DOSE;
            note.foodType = FoodType.BREAKFAST;
            note.foodCarbs = carbs;
            note.servingSize = null;
            // The note is stored with its dose link and the food values set above.
            db.replaceNote(null, note);

            NotesEntryActivity edit = Robolectric.buildActivity(NotesEntryActivity.class,
                    NotesEntryActivity.createEditIntent(context, db.getNotesInRange(time, time).get(0), null)).setup().get();
            // The first amount is the second note's own, so only the serving size tells it apart.
            edit.foodCarbsField.setText("30");
            // The final amount of 20 differs from both starting amounts, null and 30. The check
            // below can therefore pass only if the typed carbs were stored.
            edit.foodCarbsField.setText("20");
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(edit.doneButton.isEnabled());
            edit.doneButton.performClick();
            awaitFinish(edit);
            // The note is read back over the same one-instant range it was stored at.
            assertEquals(20.0, db.getNotesInRange(time, time).get(0).foodCarbs, 0.0);
        }
    }
}
