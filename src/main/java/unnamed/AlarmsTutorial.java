package unnamed;

import android.app.Activity;

import com.torvodor.app.core.App;
import com.torvodor.app.core.ConfigTag;
import com.torvodor.app.ui.help.AlarmTutorialActivity;
import com.torvodor.app.util.extensions.Direction;

/**
 * The alarms part of the first-time setup: whether the country has alarms, whether they all
 * start switched on, and the tutorial that introduces them.
 */
public final class AlarmsTutorial {
   private AlarmsTutorial() {
   }

   /** Whether the country configuration enables alarms. */
   public static boolean areAlarmsEnabled() {
      return App.configManager.isEnabled(ConfigTag.EnableAlarms);
   }

   /** Whether the low, high and signal-loss alarms are all switched on by default. */
   public static boolean isDefaultedOn() {
      return App.configManager.getBoolean(ConfigTag.LowAlarmDefaultEnabled)
              && App.configManager.getBoolean(ConfigTag.HighAlarmDefaultEnabled)
              && App.configManager.getBoolean(ConfigTag.SignalLossAlarmDefaultEnabled);
   }

   /** Opens the alarms tutorial as part of the first-time setup. */
   public static void openAlarmsTutorial(Activity activity) {
      ColorUtils.startActivityWithDirection(AlarmTutorialActivity.createIntent(activity, false, true, false), activity, Direction.FORWARD);
   }
}
