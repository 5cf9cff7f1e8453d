/*
 * Provider that assembles a ServiceModule.SensorService and runs recovery for a stored
 * early-termination code while doing so. get pulls every dependency from its provider and
 * initializes one DataProcessing type with the application. It then passes the region, the
 * repositories, processing, math checks, alarm settings, ranges, thresholds and analytics into the
 * service. Next it reads the stored code: 0 may become 1 or 2 after the current sensor and an
 * NFC-scan preference flag are checked, and any other code is written back unchanged and logged.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.renrorix.flashglucose.sensorabstractionservice.ApplicationRegion;
import com.renrorix.flashglucose.sensorabstractionservice.GlucoseValueRange;
import com.renrorix.flashglucose.sensorabstractionservice.dataprocessing.DataProcessing;
import com.renrorix.flashglucose.sensorabstractionservice.dataprocessing.DataProcessingType;
import com.renrorix.flashglucose.sensorabstractionservice.mathruntimechecks.DefaultMathRuntimeChecks;
import com.torvodor.app.core.App;
import com.torvodor.app.core.ConfigTag;
import com.torvodor.app.services.SensorAlarmService;

import java.util.Objects;
import javax.inject.Provider;

public final class SessionStartupProvider implements Provider {
   public final ServiceModule module;
   public final Provider<App> appProvider;
   public final Provider<ReadingRepository> storageProvider;
   public final Provider<NfcRepository> nfcProvider;
   public final Provider<NfcRepository> bluetoothProvider;
   /**
    * Despite its name, this provider supplies the AlarmSettings that becomes the service's session
    * controller.
    */
   public final Provider<AlarmSettings> loggerProvider;
   public final Provider<ApplicationRegion> regionProvider;
   /**
    * Supplies the Analytics instance passed last into the service.
    */
   public final Provider<Analytics> settingsProvider;

   public SessionStartupProvider(ServiceModule module, Provider<App> appProvider, Provider<ReadingRepository> storageProvider, Provider<NfcRepository> nfcProvider, Provider<NfcRepository> bluetoothProvider, Provider<AlarmSettings> loggerProvider, Provider<ApplicationRegion> regionProvider, Provider<Analytics> settingsProvider) {
      this.module = module;
      this.appProvider = appProvider;
      this.storageProvider = storageProvider;
      this.nfcProvider = nfcProvider;
      this.bluetoothProvider = bluetoothProvider;
      this.loggerProvider = loggerProvider;
      this.regionProvider = regionProvider;
      this.settingsProvider = settingsProvider;
   }

   @Override
   public Object get() {
      ServiceModule module = this.module;
      Application app = this.appProvider.get();
      ReadingRepository readingRepository = this.storageProvider.get();
      NfcRepository nfcRepository = this.nfcProvider.get();
      NfcRepository bleRepository = this.bluetoothProvider.get();
      AlarmSettings alarmSettings = this.loggerProvider.get();
      ApplicationRegion region = this.regionProvider.get();
      Analytics analytics = this.settingsProvider.get();
      Objects.requireNonNull(module);
      // Processing is fixed to APOLLO_PG2 and is initialized with the application before it is
      // handed to the service.
      DataProcessingType processingType = DataProcessingType.APOLLO_PG2;
      DataProcessing processing = processingType.getDataProcessing();
      processing.initialize(app);
      DefaultMathRuntimeChecks mathChecks = new DefaultMathRuntimeChecks();
      ReadingCallback readingCallback = new ReadingCallback();
      AlarmSettings sessionController = alarmSettings;
      GlucoseConfig.GlucoseRanges glucoseRanges = null;
      ThresholdSettings thresholds = new ThresholdSettings();
      // The accepted glucose range comes from the GlucoseMin and GlucoseMax config values.
      GlucoseValueRange range = new GlucoseValueRange(App.configManager.getInt(ConfigTag.GlucoseMin), App.configManager.getInt(ConfigTag.GlucoseMax));
      ServiceModule.SensorService sensorService = new ServiceModule.SensorService(region, readingCallback, readingRepository, processing, mathChecks, nfcRepository, bleRepository, sessionController, glucoseRanges.second, glucoseRanges.third, range, glucoseRanges.fourth, glucoseRanges.first, thresholds.first, thresholds.third, thresholds.second, thresholds.fourth, analytics);
      Object[] noArgs = new Object[0];
      Logger.LogChannel logChannel = Logger.defaultChannel;
      logChannel.log("Fix to see if we detected an early termination and then died", noArgs);
      // Reads the stored early-termination code with a second argument of 0. A code of 0 runs the
      // recovery checks, while 1 and every other value are stored again and logged.
      int earlyTermination = ConsentPrefs.getEarlyTermination(app.getApplicationContext(), 0);
      if (earlyTermination == 0) {
         // The code is reset to 0 first, so it stays 0 unless the checks below find an early
         // termination.
         App.setEarlyTermination(app.getApplicationContext(), 0);
         // Recovery needs a current sensor that has a latest reading, with
         // App.foundEarlyTermination also set; otherwise the code stays 0.
         if (sensorService.getCurrentSensor() != null && sensorService.getLatestReading(sensorService.getCurrentSensor()) != null && App.foundEarlyTermination) {
            Context context = app.getApplicationContext();
            boolean scanInProgress = false;
            String prefsName;
            // A null context leaves preferences null and scanInProgress false, which sends control
            // to the BLE branch.
            if (context != null) {
               prefsName = context.getPackageName();
            } else {
               prefsName = null;
            }

            SharedPreferences preferences;
            if (context != null) {
               // Reads the private preference file named after the package; a missing
               // nfc_scan_in_progress key counts as false.
               preferences = context.getSharedPreferences(prefsName, 0);
            } else {
               preferences = null;
            }

            if (preferences != null) {
               scanInProgress = preferences.getBoolean("nfc_scan_in_progress", false);
            }

            // If the scan flag is still set, code 1 is stored, the flag is reset and the alarm
            // service is told that the sensor was activated.
            if (scanInProgress) {
               App.setEarlyTermination(app.getApplicationContext(), 1);
               logChannel.log("Early termination via NFC detected during recovery");
               Context editContext = app.getApplicationContext();
               Intrinsics.checkNotNullParameter("nfc_scan_in_progress", "key");
               // When the editor is null the flag is left unchanged; apply writes the change
               // asynchronously.
               SharedPreferences.Editor editor = PreferenceStore.INSTANCE.edit(editContext, false);
               if (editor != null) {
                  editor.putBoolean("nfc_scan_in_progress", false);
                  editor.apply();
               }

               Context serviceContext = app.getApplicationContext();
               Context intentContext = app.getApplicationContext();
               // The intent targets SensorAlarmService with the SENSOR_ACTIVATED action and is
               // queued through enqueueWork rather than started directly.
               Intent intent = new Intent(intentContext, SensorAlarmService.class);
               Intent activatedIntent = intent.setAction("com.jaldalin.app.us.action.SENSOR_ACTIVATED");
               SensorAlarmService.enqueueWork(serviceContext, activatedIntent);
            } else {
               // Without the scan flag, the termination is put down to BLE and stored as code 2.
               App.setEarlyTermination(app.getApplicationContext(), 2);
               logChannel.log("Early termination via BLE detected during recovery");
            }
         }
      } else if (earlyTermination == 1) {
         App.setEarlyTermination(app.getApplicationContext(), 1);
         logChannel.log("Early termination via NFC during startup");
      } else {
         // Any other code, for example 3, is written back as 3 and fills the %d of the log
         // message.
         App.setEarlyTermination(app.getApplicationContext(), earlyTermination);
         logChannel.log("Early termination via %d during startup", earlyTermination);
      }

      // The service is returned whichever early-termination path was taken.
      return sensorService;
   }
}
