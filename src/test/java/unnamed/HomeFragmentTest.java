/*
 * Stores six readings, opens HomeActivity and waits until its time-in-target and average rows show
 * numbers, then checks both.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.jaldalin.app.us.R;
import com.torvodor.app.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * The last hour's readings and a scan cross 70 twice, once onto a reading of 70: the chart's
     * points at the crossings are not counted, the 70 is.
     */
    @Test
    public void theDaysRowsCountTheReadingsThatWereRead() throws Exception {
        double[] values = {120, 90, 60, 70, 100, 110};
        // A one-element array lets the lambda advance its index, so each stored reading takes the
        // next value in order.
        int[] next = {0};
        StoredReadings.store(1, utc -> values[next[0]++], System.currentTimeMillis() - 60000);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View[] content = new View[1];
        StoredReadings.await(() -> (content[0] = home.findViewById(R.id.time_in_target)) != null
                && ((TextView) content[0].findViewById(R.id.data_value)).getText().toString().matches("\\d+"));
        TextView inTarget = content[0].findViewById(R.id.data_value);
        // Five of the six values are 70 or more, with only 60 below. That gives 5/6 = 83.3%, shown
        // as 83; the average row is 550/6 = 91.7, shown as 92.
        assertEquals("83", inTarget.getText().toString());
        assertEquals("92", ((TextView) home.findViewById(R.id.average).findViewById(R.id.data_value)).getText().toString());
    }
}
