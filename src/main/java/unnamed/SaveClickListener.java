package unnamed;

import android.app.Activity;
import android.view.View;

import com.torvodor.app.types.GlucoseNotificationType;
import com.torvodor.app.types.GlucoseUnit;
import com.torvodor.app.ui.alarm.activity.SetGlucoseAlarmValueActivity;

/**
 * Save on the threshold picker: the picked value (the picker lists the values lowest first) is
 * stored in mg/dL as the low or high alarm's threshold, and the screen closes.
 */
public final class SaveClickListener implements View.OnClickListener {
   public final SetGlucoseAlarmValueActivity activity;

   public SaveClickListener(SetGlucoseAlarmValueActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      SetGlucoseAlarmValueActivity activity = this.activity;
      int index = activity.valuePicker.getValue();
      float threshold;
      if (activity.glucoseUnitProvider.get() == GlucoseUnit.MG_PER_DECILITER) {
         threshold = activity.integerValues.get(activity.integerValues.size() - index - 1);
      } else {
         double value = activity.decimalValues.get(activity.decimalValues.size() - index - 1);
         threshold = (float) GlucoseUnit.MG_PER_DECILITER.convertValue(value, GlucoseUnit.MMOL_PER_LITER_APPROXIMATE);
      }
      GlucoseNotificationType type = activity.isLowAlarm ? GlucoseNotificationType.LOW_GLUCOSE
              : GlucoseNotificationType.HIGH_GLUCOSE;
      activity.alarmSettings.updateThreshold(type.getSerializedValue(), threshold);
      activity.setResult(Activity.RESULT_OK);
      activity.finish();
   }
}
