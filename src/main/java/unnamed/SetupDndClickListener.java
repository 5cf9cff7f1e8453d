package unnamed;

import android.view.View;

import com.torvodor.app.ui.alarm.activity.AlarmSignalLossSettingsActivity;

/** The do-not-disturb row of the signal-loss alarm: opens the do-not-disturb tutorial. */
public final class SetupDndClickListener implements View.OnClickListener {
   public final AlarmSignalLossSettingsActivity activity;

   public SetupDndClickListener(AlarmSignalLossSettingsActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      PermissionsHelper.INSTANCE.openDoNotDisturbTutorial(this.activity);
   }
}
