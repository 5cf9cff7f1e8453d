package unnamed;

import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

/**
 * A tour page whose pages stand in a ViewFlipper; SwitchToFirstPageClickListener flips it back to
 * its first page. Nothing hosts it in this version of the app.
 */
public class SensorPagerFragment extends Fragment {
    public ViewFlipper viewFlipper;
}
