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
import com.torvodor.app.database.NoteEntity;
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
    final NavigationHelper db = ((AppComponent2) App.appComponent).sessionProvider.get();

    /** The store runs off the main thread; the form closes once it is done. */
    static void awaitFinish(NotesEntryActivity activity) throws InterruptedException {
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
        assertFalse(activity.doneButton.isEnabled());
        assertEquals(context.getString(R.string.note), activity.getTitle().toString());
        // Each choice is named.
        assertEquals(context.getString(R.string.food), activity.foodCheckBox.getText().toString());
        assertEquals(context.getString(R.string.rapidActingInsulin), activity.fastInsulinCheckBox.getText().toString());
        assertEquals(context.getString(R.string.longActingInsulin), activity.slowInsulinCheckBox.getText().toString());
        assertEquals(context.getString(R.string.exercise), activity.exerciseCheckBox.getText().toString());
        activity.foodCheckBox.performClick();
        activity.foodTypeSpinner.setSelection(FoodType.LUNCH.ordinal());
        shadowOf(Looper.getMainLooper()).idle();
        activity.foodCarbsField.setText("45");
        activity.commentField.setText("pasta");
        assertTrue(activity.doneButton.isEnabled());
        activity.doneButton.performClick();
        awaitFinish(activity);

        List<NoteEntity> notes = db.getActiveNotes();
        assertEquals(1, notes.size());
        NoteEntity saved = notes.get(0);
        assertEquals("pasta", saved.comment);
        assertEquals(FoodType.LUNCH, saved.foodType);
        assertEquals(45.0, saved.foodCarbs, 0.0);
        assertEquals(time.getMillis(), saved.timestampUTC);

        NotesEntryActivity edit = Robolectric.buildActivity(NotesEntryActivity.class,
                NotesEntryActivity.createEditIntent(context, saved, null)).setup().get();
        assertEquals("pasta", edit.commentField.getText().toString());
        assertTrue(edit.foodCheckBox.isChecked());
        edit.commentField.setText("pasta and salad");
        edit.doneButton.performClick();
        awaitFinish(edit);
        notes = db.getActiveNotes();
        assertEquals(1, notes.size());
        assertEquals("pasta and salad", notes.get(0).comment);

        NotesEntryActivity delete = Robolectric.buildActivity(NotesEntryActivity.class,
                NotesEntryActivity.createEditIntent(context, notes.get(0), null)).setup().get();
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
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        activity.dialogBack.findViewById(R.id.ll_alertDialog_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals("walk", db.getActiveNotes().get(0).comment);
    }
}
