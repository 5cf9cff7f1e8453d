package unnamed;

import android.app.Activity;
import android.view.View;

import com.torvodor.app.ui.alarm.activity.SetGlucoseAlarmValueActivity;

/** Cancel on the threshold picker: the screen closes and the threshold stays as it was. */
public final class CancelClickListener implements View.OnClickListener {
   public final SetGlucoseAlarmValueActivity activity;

   public CancelClickListener(SetGlucoseAlarmValueActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      this.activity.setResult(Activity.RESULT_CANCELED);
      this.activity.finish();
   }
}
