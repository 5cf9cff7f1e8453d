/*
 * Saves the timer set up in the fragment on click: it records an event, copies the name and chosen
 * duration, sets the expiry and enables the timer, then, if the fragment still has an activity,
 * updates the reminder and closes that activity.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.torvodor.app.database.TimerEntity;

import org.joda.time.Duration;

final public class TimerCreateClickListener implements View.OnClickListener {

    final public TimerConfigFragment fragment;

    public TimerCreateClickListener(final TimerConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        final TimerConfigFragment timerConfigFragment = this.fragment;
        timerConfigFragment.settings.event("didPress_timer_create_done").send();
        timerConfigFragment.timer.label = timerConfigFragment.nameEdit.getText().toString();
        // The spinner's selected item must be a Duration, or the cast fails.
        final Duration selectedItem = (Duration) timerConfigFragment.durationSpinner.getSelectedItem();
        final TimerEntity timer = timerConfigFragment.timer;
        timer.duration = selectedItem;
        // Expiry is now plus the selected duration, e.g. a 10 minute choice made at 12:00 expires
        // at 12:10.
        timer.expireDateTime = ColorUtils.now(timerConfigFragment.presenter)
                .plus(selectedItem);
        timerConfigFragment.timer.enabled = true;

        final Activity activity = timerConfigFragment.getActivity();
        // Without an activity the timer fields still change but no reminder is updated.
        if (activity != null) {
            timerConfigFragment.reminderService.updateReminder(timerConfigFragment.getActivity(), timerConfigFragment.timer);
            // -1 is Activity.RESULT_OK.
            activity.setResult(-1);
            activity.finish();
        }
    }
}
