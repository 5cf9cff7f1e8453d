package unnamed;

import android.content.Intent;
import android.view.View;

import com.torvodor.app.ui.alarm.activity.AlarmGlucoseSettingsActivity;
import com.torvodor.app.ui.alarm.activity.AlarmSetupGlucoseSoundActivity;
import com.torvodor.app.ui.alarm.activity.AlarmSignalLossSettingsActivity;

/**
 * The sound row of an alarm's settings: opens the alarm's sound list (AlarmSetupGlucoseSoundActivity)
 * with the page's menu item, which carries the alarm and its current tone.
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
      this.activity.startActivity(new Intent(this.activity, AlarmSetupGlucoseSoundActivity.class).putExtra("MenuItem", menuItem));
   }
}
