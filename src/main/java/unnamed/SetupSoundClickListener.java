package unnamed;

import android.view.View;

import com.torvodor.app.ui.alarm.activity.AlarmGlucoseSettingsActivity;
import com.torvodor.app.ui.alarm.activity.AlarmSignalLossSettingsActivity;

/**
 * The sound row of an alarm's settings: the alarm's sound is chosen in its notification channel's
 * settings, which open once the sound files are prepared (after the storage permissions).
 */
public final class SetupSoundClickListener implements View.OnClickListener {
   public final AlarmSettingsBase activity;

   public SetupSoundClickListener(AlarmSettingsBase activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      AlarmMenuItem menuItem = this.activity instanceof AlarmGlucoseSettingsActivity
              ? ((AlarmGlucoseSettingsActivity) this.activity).menuItem
              : ((AlarmSignalLossSettingsActivity) this.activity).menuItem;
      PermissionsHelper.INSTANCE.checkStoragePermissionsAndNotify(this.activity, this.activity,
              this.activity.getPackageName(), menuItem.getTitle(this.activity));
   }
}
