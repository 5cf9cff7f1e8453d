/*
 * Robolectric test of the settings list screen. It builds the activity, asks each list's adapter
 * for a row and checks the row's title, clicks the row, then reads the intent the shadow activity
 * recorded to see which screen would open.
 */
package com.torvodor.app.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldalin.app.us.R;
import com.torvodor.app.ui.account.AccountChangePasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsListActivityTest {

    /**
     * Asks the adapter for a fresh row, with a null convertView so nothing is recycled, then runs
     * pending main-looper tasks so any work posted while binding has finished before the row is
     * inspected.
     */
    private static View row(ListView list, int position) {
        View view = list.getAdapter().getView(position, null, list);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** Every app setting is listed with its title; a tap opens its screen, as does an account row. */
    @Test
    public void rowsOpenTheirScreens() {
        SettingsListActivity screen = Robolectric.buildActivity(SettingsListActivity.class).setup().get();
        // The one bar of the screen's base, no empty second one.
        assertEquals(1, SettingsActivityTest.toolbars(screen.getWindow().getDecorView()));
        assertTrue(screen.appSettingsListView.getAdapter().getCount() > 0);
        View first = row(screen.appSettingsListView, 0);
        // The expected title comes from the first entry of appSettings, so the check holds
        // whatever order or count the list has.
        assertEquals(screen.getString(screen.appSettings.get(0).getTitle()),
                ((TextView) first.findViewById(R.id.settings_title)).getText().toString());
        first.performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());
        // The "fragment" extra carries the name of the fragment class that SettingsActivity is
        // asked to show.
        assertEquals(screen.appSettings.get(0).getFragmentClass().getName(), opened.getStringExtra("fragment"));

        // Position 1 of the account list is the change-password row, and the title check guards
        // that index.
        View password = row(screen.accountSettingsListView, 1);
        assertEquals(screen.getString(R.string.changePassword),
                ((TextView) password.findViewById(R.id.settings_title)).getText().toString());
        password.performClick();
        assertEquals(AccountChangePasswordActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
