package unnamed;

import android.view.View;

import com.torvodor.app.types.GlucoseNotificationType;
import com.torvodor.app.ui.alarm.activity.AlarmGlucoseSettingsActivity;

/**
 * The on/off row of a glucose alarm: turns the low or high alarm over and stores the new state.
 */
public final class AlarmOnOffClickListener implements View.OnClickListener {
   public final AlarmGlucoseSettingsActivity activity;

   public AlarmOnOffClickListener(AlarmGlucoseSettingsActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      AlarmGlucoseSettingsActivity activity = this.activity;
      boolean enabled = !activity.alarmSwitch.isChecked();
      if (enabled) {
         activity.enableAlarm();
      } else {
         activity.disableAlarm();
      }
      GlucoseNotificationType type = activity.isLowGlucose ? GlucoseNotificationType.LOW_GLUCOSE
              : GlucoseNotificationType.HIGH_GLUCOSE;
      activity.alarmSettings.updateAlarmEnabled(type.getSerializedValue(), enabled);
   }
}
