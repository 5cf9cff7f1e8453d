/*
 * Checks the event log screen against errors stored through the app's session provider. Each test
 * adds AppErrorEntity rows by code, builds the screen, and waits with StoredReadings.await until
 * the list has an adapter. The first test reads rows straight from the adapter: the error added
 * last comes first, the empty message is gone, and the send button opens the opt-in screen. The
 * second test reuses one row view to check that an unknown code clears the dose code left from an
 * earlier row.
 */
package com.torvodor.app.ui.help;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.jaldalin.app.us.R;
import com.torvodor.app.core.App;
import com.torvodor.app.core.AppError;
import com.torvodor.app.database.AppErrorEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppComponent2;
import unnamed.StoredReadings;

@RunWith(RobolectricTestRunner.class)
public class EventLogActivityTest {

    @Test
    public void listsTheStoredErrorsNewestFirstAndOffersToSendThem() throws Exception {
        // Added in this order, ST_BIG_DOSE is the newest, so it is expected at position 0.
        for (AppError.Reason reason : new AppError.Reason[] {AppError.Reason.SYS_UNEXPECTED, AppError.Reason.ST_BIG_DOSE}) {
            AppErrorEntity error = new AppErrorEntity();
            error.errorCode = reason.getCode();
            ((AppComponent2) App.appComponent).sessionProvider.get().addAppError(error);
        }
        EventLogActivity log = Robolectric.buildActivity(EventLogActivity.class).setup().get();
        StoredReadings.await(() -> log.eventList.getAdapter() != null);
        assertEquals(2, log.eventList.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row for each position.
        View newest = log.eventList.getAdapter().getView(0, null, log.eventList);
        View oldest = log.eventList.getAdapter().getView(1, null, log.eventList);
        // A pen dose error shows its dose code, any other error its number.
        assertEquals("E00.7", ((TextView) newest.findViewById(R.id.pen_dose_code)).getText().toString());
        assertEquals(String.valueOf(AppError.Reason.SYS_UNEXPECTED.getCode()), ((TextView) oldest.findViewById(R.id.pen_dose_code)).getText().toString());
        // With two rows, the empty-list message must be hidden.
        assertEquals(View.GONE, log.eventListEmpty.getVisibility());

        log.sendTroubleshootingDataButton.performClick();
        assertEquals(SendTroubleshootingDataOptInActivity.class.getName(),
                shadowOf(log).getNextStartedActivity().getComponent().getClassName());
    }

    /** A reused row for an error of unknown code shows no dose code of the row it showed before. */
    @Test
    public void reusedRowOfAnUnknownErrorShowsNoDoseCode() throws Exception {
        // -12345 matches no Reason code; the big dose is added last, so it becomes row 0 and the
        // unknown error becomes row 1.
        for (int code : new int[] {-12345, AppError.Reason.ST_BIG_DOSE.getCode()}) {
            AppErrorEntity error = new AppErrorEntity();
            error.errorCode = code;
            ((AppComponent2) App.appComponent).sessionProvider.get().addAppError(error);
        }
        EventLogActivity log = Robolectric.buildActivity(EventLogActivity.class).setup().get();
        StoredReadings.await(() -> log.eventList.getAdapter() != null);
        View row = log.eventList.getAdapter().getView(0, null, log.eventList);
        assertEquals("E00.7", ((TextView) row.findViewById(R.id.pen_dose_code)).getText().toString());
        // Passing the row just filled as convertView makes the adapter reuse it, so "E00.7" would
        // stay unless the unknown code sets the field.
        row = log.eventList.getAdapter().getView(1, row, log.eventList);
        assertEquals("", ((TextView) row.findViewById(R.id.pen_dose_code)).getText().toString());
    }
}
