package unnamed;

import com.torvodor.app.ui.alarm.activity.AlarmsSettingsActivity;

/** Told when a result changed the alarms: the alarm list checks its availability dialog again. */
public final class AlarmResultListener implements Runnable {
   public final AlarmsSettingsActivity activity;

   public AlarmResultListener(AlarmsSettingsActivity activity) {
      this.activity = activity;
   }

   public final void run() {
      this.activity.refreshDialog();
   }
}
