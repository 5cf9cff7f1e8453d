/*
 * Returns the fragment's view flipper to its first child on click, sliding the current page out to
 * the right and the first page in from the left.
 */
package unnamed;

import android.view.View;

import com.jaldalin.app.us.R;

public final class SwitchToFirstPageClickListener implements View.OnClickListener {
    public final SensorPagerFragment fragment;

    @Override
    public final void onClick(View view) {
        SensorPagerFragment sensorPagerFragment = this.fragment;
        // Both animations are set before setDisplayedChild so that the switch uses them.
        sensorPagerFragment.viewFlipper.setOutAnimation(sensorPagerFragment.requireContext(), R.anim.move_out_to_right);
        sensorPagerFragment.viewFlipper.setInAnimation(sensorPagerFragment.requireContext(), R.anim.move_in_from_left);
        sensorPagerFragment.viewFlipper.setDisplayedChild(0);
    }

    public SwitchToFirstPageClickListener(SensorPagerFragment sensorPagerFragment) {
        this.fragment = sensorPagerFragment;
    }
}
