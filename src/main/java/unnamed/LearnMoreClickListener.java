package unnamed;

import android.view.View;

import com.torvodor.app.ui.alarm.activity.AlarmsSettingsActivity;
import com.torvodor.app.ui.help.AlarmTutorialActivity;
import com.torvodor.app.util.extensions.Direction;

/**
 * Learn more on the alarm list: opens the alarms tutorial with back navigation, outside the
 * first-time setup and without its permission requests.
 */
public final class LearnMoreClickListener implements View.OnClickListener {
   public final AlarmsSettingsActivity activity;

   public LearnMoreClickListener(AlarmsSettingsActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      ColorUtils.startActivityWithDirection(
              AlarmTutorialActivity.createIntent(this.activity, true, false, true), this.activity,
              Direction.FORWARD);
   }
}
