package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;

import com.jaldalin.app.us.R;
import com.torvodor.app.ui.setup.CountrySelectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivity2Test {

    @Test
    public void aScreenResumedWithoutNetworkTimeAsksToTurnItOn() {
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 0);
        CountrySelectionActivity screen = Robolectric.buildActivity(CountrySelectionActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_alertDialog_accept).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_DATE_SETTINGS, settings.getAction());
        dialog.findViewById(R.id.ll_alertDialog_cancel).performClick();
        assertTrue(screen.isFinishing());
    }
}
