/*
 * Forwards an alarm screen's activity and permission results. onActivityResult acts only on
 * request 13579: it logs the result, may open the tutorial, then refreshes.
 * onRequestPermissionsResult logs and refreshes for any request code. Both paths end in refresh,
 * which updates the alarms through the manager before running the listener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.torvodor.app.core.App;
import com.torvodor.app.core.ConfigTag;
import com.torvodor.app.types.ActivitySource;

import java.util.Map;
import javax.inject.Provider;

/**
 * Results that come back to an alarm screen. The battery-optimization request of the alarm
 * permission flow (13579) goes on, once granted, to the do-not-disturb tutorial when alarms are
 * enabled; it and any permission result then bring the alarms up to date and tell the listener.
 */
public final class AlarmResultHandler {
   public final Activity activity;
   public final Context context;
   public final AlarmScheduler alarmScheduler;
   public final GlucoseAlarmsManager alarmsManager;
   public final Provider<NumeraNetworkService> networkService;
   public final Provider<Map<Agreement, Integer>> pendingAgreements;
   public final ActivitySource source;
   public final AlarmResultListener listener;

   public AlarmResultHandler(Activity activity, Context context, AlarmScheduler alarmScheduler,
           GlucoseAlarmsManager alarmsManager, Provider<NumeraNetworkService> networkService,
           Provider<Map<Agreement, Integer>> pendingAgreements, ActivitySource source,
           AlarmResultListener listener) {
      this.activity = activity;
      this.context = context;
      this.alarmScheduler = alarmScheduler;
      this.alarmsManager = alarmsManager;
      this.networkService = networkService;
      this.pendingAgreements = pendingAgreements;
      this.source = source;
      this.listener = listener;
   }

   public final void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Other request codes return at once, with no logging and no refresh.
      if (requestCode != 13579) {
         return;
      }
      Logger.tree.log("Alarm permission flow: battery optimization result " + resultCode + " in " + this.source, new Object[0]);
      // A cancelled result, or EnableAlarms being off, skips the tutorial and goes straight to
      // refresh.
      if (resultCode == Activity.RESULT_OK && App.configManager.getBoolean(ConfigTag.EnableAlarms)) {
         PermissionsHelper.INSTANCE.openDoNotDisturbTutorial(this.activity);
      }
      refresh();
   }

   public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      // An empty grant array counts as not granted, and only the first permission's result is
      // checked. The outcome is only logged; refresh runs either way.
      boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
      Logger.tree.log("Permission result " + requestCode + " granted " + granted + " in " + this.source, new Object[0]);
      refresh();
   }

   /**
    * Alarms refresh first so that the listener's dialog check reads their new state.
    */
   private void refresh() {
      this.alarmsManager.refreshAlarms();
      this.listener.run();
   }
}
