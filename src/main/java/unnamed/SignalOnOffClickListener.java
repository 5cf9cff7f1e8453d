/*
 * Toggles the signal-loss alarm when its row is tapped. The activity's switch gives the current
 * state, the activity's setters update the screen, and the alarm settings store the new enabled
 * flag.
 */
package unnamed;

import android.view.View;

import com.torvodor.app.types.GlucoseNotificationType;
import com.torvodor.app.ui.alarm.activity.AlarmSignalLossSettingsActivity;

/** The on/off row of the signal-loss alarm: turns the alarm over and stores the new state. */
public final class SignalOnOffClickListener implements View.OnClickListener {
   public final AlarmSignalLossSettingsActivity activity;

   public SignalOnOffClickListener(AlarmSignalLossSettingsActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      AlarmSignalLossSettingsActivity activity = this.activity;
      // The new state is the opposite of the switch: a checked switch turns the alarm off, and an
      // unchecked one turns it on.
      boolean enabled = !activity.signalSwitch.isChecked();
      if (enabled) {
         activity.setAlarmOn();
      } else {
         activity.setAlarmOff();
      }
      activity.alarmSettings.updateAlarmEnabled(GlucoseNotificationType.SIGNAL_LOSS.getSerializedValue(), enabled);
   }
}
