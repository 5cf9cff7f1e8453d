package unnamed;

import android.view.View;

import com.torvodor.app.ui.alarm.activity.AlarmGlucoseSettingsActivity;

/** The do-not-disturb row of a glucose alarm: opens the do-not-disturb tutorial. */
public final class DndOverrideClickListener implements View.OnClickListener {
   public final AlarmGlucoseSettingsActivity activity;

   public DndOverrideClickListener(AlarmGlucoseSettingsActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      PermissionsHelper.INSTANCE.openDoNotDisturbTutorial(this.activity);
   }
}
