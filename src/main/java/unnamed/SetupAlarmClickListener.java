/*
 * Opens the glucose alarm value picker from an alarm settings page. The page's menu item goes
 * along under the extra key "MenuItem", and the new screen is started through ColorUtils with the
 * forward direction.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.torvodor.app.ui.alarm.activity.AlarmGlucoseSettingsActivity;
import com.torvodor.app.ui.alarm.activity.SetGlucoseAlarmValueActivity;
import com.torvodor.app.util.extensions.Direction;

/** The threshold row of a glucose alarm: opens the value picker for the alarm's menu item. */
public final class SetupAlarmClickListener implements View.OnClickListener {
   public final AlarmGlucoseSettingsActivity activity;

   public SetupAlarmClickListener(AlarmGlucoseSettingsActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      // The menu item is read at click time, so the picker gets whatever item the activity holds
      // at that moment.
      Intent intent = new Intent(this.activity, SetGlucoseAlarmValueActivity.class)
              .putExtra("MenuItem", this.activity.menuItem);
      ColorUtils.startActivityWithDirection(intent, this.activity, Direction.FORWARD);
   }
}
