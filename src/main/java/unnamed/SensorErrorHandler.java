/*
 * Handles a failed sensor scan for ScanSensorFragment. It turns the throwable into an AppError
 * reason, plays the error notice, logs and reports the reason, then builds one dialog whose text
 * and buttons depend on that reason. Before showing it, the progress dialog and any earlier error
 * dialog kept on the activity are dismissed, so one error dialog shows across repeated scans.
 * Afterwards it records the error code, restarts text-to-speech to read the title when enabled,
 * schedules a data upload and resumes the BLE streamer. The fragment must have arguments and be
 * attached to an activity.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import com.renrorix.flashglucose.sensorabstractionservice.SensorEarlyAttenuationException;
import com.jaldalin.app.us.R;
import com.torvodor.app.core.AppError;
import com.torvodor.app.jobs.DataUploadJob;
import com.torvodor.app.services.EventLogService;
import com.torvodor.app.types.PassingObjects;
import com.torvodor.app.types.OkLearnMoreDialogSetup;
import com.torvodor.app.types.TextToSpeechEnable;
import com.torvodor.app.ui.common.ScanSensorFragment;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParserException;

public final class SensorErrorHandler implements Consumer<Object> {
   public final ScanSensorFragment fragment;
   public final Context context;
   public final SensorDataSource sensorState;

   public SensorErrorHandler(ScanSensorFragment fragment, Context context, SensorDataSource sensorState) {
      this.fragment = fragment;
      this.context = context;
      this.sensorState = sensorState;
   }

   public final void accept(Object result) {
      ScanSensorFragment fragment = this.fragment;
      Context context = this.context;
      SensorDataSource sensorState = this.sensorState;
      Throwable error = (Throwable)result;
      Objects.requireNonNull(fragment);
      // Fallback for throwables that are not AppError; for example an IOException from the scan
      // ends in the generic dialog at the end of the chain.
      AppError.Reason reason = AppError.Reason.SAS_UNEXPECTED;
      Activity activity = fragment.getActivity();
      Bundle arguments = fragment.getArguments();
      // Passed to every dialog listener; false when the argument is absent.
      boolean goHomeOnError = arguments.getBoolean("OnErrorGoHome", false);
      if (error instanceof AppError) {
         reason = ((AppError)error).getReason();
      }

      Object[] noArgs = new Object[0];
      Logger.LogChannel log = Logger.channel;
      log.debug("[NFC] playing error sound", noArgs);
      // The error notice plays first, ahead of analytics and dialog building.
      fragment.scanNotifier.notifyError();
      log.debug("[NFC] Handling sensor error: %s", reason);
      // For heat, cold or a temporary sensor problem, the alarms manager gets a 0.0 reading
      // stamped with the current time.
      if (reason == AppError.Reason.SAS_SENSOR_HOT || reason == AppError.Reason.SAS_SENSOR_COLD || reason == AppError.Reason.SAS_SENSOR_TEMPORARY_PROBLEM) {
         fragment.glucoseAlarmsManager.onCurrentReading(new AlarmGlucoseReading(0.0D, (new Date()).getTime()));
      }

      // newEvent may return null, and then nothing is sent; otherwise the reason's enum name goes
      // in as exception_type.
      AnalyticsEvent sasErrorEvent = fragment.settings.newEvent("sas_error");
      if (sasErrorEvent != null) {
         String exceptionType = reason.name();
         AnalyticsEvent event = sasErrorEvent;
         event.params.putString("exception_type", exceptionType);
         event.send();
      }

      PassingObjects.Dialog.Generic dialog;
      // Sensor not active: a yes/no dialog offering to switch sensor, with both listeners given
      // the go-home flag.
      if (reason == AppError.Reason.SAS_SENSOR_NOT_ACTIVE) {
         log.warn("Offering to switch sensor");
         int icon = ReasonMessages.getIcon(reason);
         dialog = PassingObjects.Dialog.yesNoRes(activity, ReasonMessages.getTitle(reason), ReasonMessages.getMessage(reason), icon, new SwitchSensorYesListener(fragment, sensorState, context, goHomeOnError), new SwitchSensorNoListener(fragment, goHomeOnError, context));
      } else if (reason == AppError.Reason.SAS_SENSOR_TRANSMISSION_ERROR) {
         // With a context, this searches installed apps for an NFC tech filter listing only NfcV.
         // A null context skips the search and keeps the transmission reason.
         if (context != null) {
            Pattern versionPattern = LocaleUtils.VERSION_PATTERN;
            Intrinsics.checkNotNullParameter(context, "context");
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            Iterator<ResolveInfo> iterator = packageManager.queryIntentActivities(new Intent("android.nfc.action.TECH_DISCOVERED"), 192).iterator();

            // Looks for another installed app whose NFC tech filter lists only NfcV.
            while(true) {
               boolean otherAppFound;
               if (iterator.hasNext()) {
                  ActivityInfo activityInfo = iterator.next().activityInfo;
                  // Skips this app itself (same APK path) and activities without metadata, which
                  // cannot point to a tech filter.
                  if (Intrinsics.areEqual(applicationInfo.sourceDir, activityInfo.applicationInfo.sourceDir) || activityInfo.metaData == null) {
                     continue;
                  }

                  Intrinsics.checkNotNullExpressionValue(packageManager, "packageManager");
                  Intrinsics.checkNotNullExpressionValue(activityInfo, "activityInfo");
                  // Resource id of the app's tech filter XML; 0 means none, and the app is not
                  // counted.
                  int filterResource = activityInfo.metaData.getInt("android.nfc.action.TECH_DISCOVERED", 0);
                  boolean handlesOnlyNfcV;
                  techFilter: {
                     if (filterResource != 0) {
                        try {
                           XmlResourceParser xml = packageManager.getResourcesForApplication(activityInfo.applicationInfo).getXml(filterResource);
                           Intrinsics.checkNotNullExpressionValue(xml, "resources.getXml(filterResource)");
                           int eventType = xml.getEventType();
                           // inTechList and inTech track nesting; hasNfcV and hasOtherTech collect
                           // the techs of the current tech-list and reset at each new one.
                           boolean inTechList = false;
                           boolean inTech = false;
                           boolean hasNfcV = false;
                           boolean hasOtherTech = false;

                           // Event types: 1 end of document, 2 start tag, 3 end tag, 4 text.
                           for(; eventType != 1; eventType = xml.next()) {
                              if (eventType == 2) {
                                 if (Intrinsics.areEqual("tech-list", xml.getName())) {
                                    inTechList = true;
                                    inTech = false;
                                    hasNfcV = false;
                                    hasOtherTech = false;
                                 } else if (inTechList && Intrinsics.areEqual("tech", xml.getName())) {
                                    inTech = true;
                                 }
                              } else if (eventType == 3) {
                                 if (Intrinsics.areEqual("tech-list", xml.getName())) {
                                    // One qualifying tech-list is enough and ends parsing: a list
                                    // of NfcV alone matches, while NfcV plus IsoDep does not.
                                    if (hasNfcV && !hasOtherTech) {
                                       handlesOnlyNfcV = true;
                                       break techFilter;
                                    }

                                    inTechList = false;
                                 } else if (inTechList && Intrinsics.areEqual("tech", xml.getName())) {
                                    inTech = false;
                                 }
                              } else if (inTechList && inTech && eventType == 4) {
                                 // Text is compared with the full name android.nfc.tech.NfcV; any
                                 // other tech text marks the list as mixed.
                                 if (Intrinsics.areEqual(NfcV.class.getCanonicalName(), xml.getText())) {
                                    hasNfcV = true;
                                 } else {
                                    hasOtherTech = true;
                                 }
                              }
                           }
                        } catch (PackageManager.NameNotFoundException nameNotFound) {
                           nameNotFound.printStackTrace();
                        } catch (XmlPullParserException parseError) {
                           parseError.printStackTrace();
                        } catch (IOException ioError) {
                           ioError.printStackTrace();
                        }
                     }

                     // Reached with no filter resource, with a document that ends without a
                     // qualifying list, or after a caught failure.
                     handlesOnlyNfcV = false;
                  }

                  if (!handlesOnlyNfcV) {
                     continue;
                  }

                  otherAppFound = true;
               } else {
                  otherAppFound = false;
               }

               // The first matching app ends the search; it changes the reason only outside
               // foreground dispatch.
               if (otherAppFound && !arguments.getBoolean("IsForegroundDispatch")) {
                  reason = AppError.Reason.SENSOR_OTHER_NFC_APPS_INTERFERING;
               }
               break;
            }
         }

         boolean interfering;
         if (reason == AppError.Reason.SENSOR_OTHER_NFC_APPS_INTERFERING) {
            interfering = true;
         } else {
            interfering = false;
         }

         // Texts come from the reason as possibly replaced above, so interference gets its own
         // icon, title and message.
         int icon = ReasonMessages.getIcon(reason);
         int title = ReasonMessages.getTitle(reason);
         int message = ReasonMessages.getMessage(reason);
         dialog = PassingObjects.Dialog.okRes(fragment.getActivity(), title, message, icon, new TransmissionErrorListener(fragment, interfering, context, goHomeOnError));
      } else if (reason == AppError.Reason.SAS_SENSOR_EARLY_ATTENUATION) {
         // The cause must be a SensorEarlyAttenuationException here; any other cause throws
         // ClassCastException.
         double remaining = ((SensorEarlyAttenuationException)error.getCause()).getTimeToWaitInMilliseconds();
         double hour = (double)TimeUnit.HOURS.toMillis(1L);
         String timeRemaining;
         // Over an hour shows whole hours rounded up, else whole minutes rounded up: 5,400,000 ms
         // gives 2 hours, 90,000 ms gives 2 minutes, and exactly 3,600,000 ms gives 60 minutes.
         if (remaining > hour) {
            int hours = (int)Math.ceil(remaining / hour);
            timeRemaining = fragment.getResources().getQuantityString(R.plurals.hours, hours, Integer.valueOf(hours));
         } else {
            int minutes = (int)Math.ceil(remaining / (double)TimeUnit.MINUTES.toMillis(1L));
            timeRemaining = fragment.getResources().getQuantityString(R.plurals.minutes, minutes, Integer.valueOf(minutes));
         }

         int icon = ReasonMessages.getIcon(reason);
         dialog = PassingObjects.Dialog.ok(activity, fragment.getString(ReasonMessages.getTitle(reason)), String.format(fragment.getString(R.string.earlySensorStartupTimeRemaining), timeRemaining), icon, new EarlyAttenuationListener(fragment, goHomeOnError, context));
      } else if (reason == AppError.Reason.ACTIVATE_SENSOR_IN_BACKGROUND) {
         // Background activation uses a fixed title and scan-again text, icon 0 and a shared
         // listener.
         dialog = PassingObjects.Dialog.okRes(fragment.getActivity(), R.string.error_sensor_not_active_background_title, R.string.errorScanAgain, 0, BackgroundErrorListener.instance);
      } else if (reason == AppError.Reason.SAS_SENSOR_NOT_COMPATIBLE) {
         int icon = ReasonMessages.getIcon(reason);
         int title = ReasonMessages.getTitle(reason);
         int message = ReasonMessages.getMessage(reason);
         // With a sensor URL set, a two-button OK / Learn more dialog is built from resolved
         // strings; otherwise a single OK dialog.
         if (LocaleUtils.INSTANCE.isSensorUrlSet()) {
            IncompatibleSensorOkListener okListener = new IncompatibleSensorOkListener(goHomeOnError, context, activity);
            IncompatibleSensorLearnMoreListener learnMoreListener = new IncompatibleSensorLearnMoreListener(fragment);
            TextPair texts = LocaleUtils.INSTANCE.resolveStringPair(activity, title, message);
            String titleText = texts.getFirst();
            String messageText = texts.getSecond();
            dialog = PassingObjects.Dialog.INSTANCE.create(1, activity, false, titleText, messageText, R.string.ok, R.string.learn_more, null, null, icon, null, PassingObjects.Dialog.INSTANCE.inflateDialog(activity, R.layout.ll_alert_dialog_title_message), new OkLearnMoreDialogSetup(okListener, learnMoreListener), null, null, null);
         } else {
            dialog = PassingObjects.Dialog.okRes(activity, title, message, icon, new IncompatibleSensorListener(fragment, goHomeOnError, context));
         }
      } else {
         // All other reasons, SAS_UNEXPECTED included, get the reason's own icon, title and
         // message with one OK button.
         int icon = ReasonMessages.getIcon(reason);
         dialog = PassingObjects.Dialog.okRes(activity, ReasonMessages.getTitle(reason), ReasonMessages.getMessage(reason), icon, new ErrorDialogListener(fragment, goHomeOnError, context));
      }

      // Dismissed before the error dialog is shown; the same check runs again near the end.
      if (fragment.scanProgressDialog.isShowing()) {
         Object[] dismissArgs = new Object[0];
         Logger.channel.debug("[NFC] Progress bar dismissed", dismissArgs);
         fragment.scanProgressDialog.dismiss();
      }

      Object[] showArgs = new Object[0];
      Logger.channel.info("XXX Show the dialog now", showArgs);
      // The handle saved on the activity is what the next error closes, so it is replaced right as
      // the new dialog shows.
      ColorUtils.dismissDialog(((BaseActivity2)fragment.requireActivity()).errorDialog, "we only want one across multiple scans in a row");
      ((BaseActivity2)fragment.requireActivity()).errorDialog = dialog.show();
      EventLogService.logErrorEvent(context, reason.getCode());
      // Any running speech engine is shut down first, so two engines are never left alive at once.
      TextToSpeech speech = fragment.textToSpeech;
      if (speech != null) {
         speech.shutdown();
         fragment.textToSpeech = null;
      }

      // A new engine is made only when speech is on and the reason has a title (id not 0);
      // ErrorSpeechListener gets that title id.
      if (fragment.textToSpeechEnabled.get() == TextToSpeechEnable.ON) {
         int title = ReasonMessages.getTitle(reason);
         if (title != 0) {
            fragment.textToSpeech = new TextToSpeech(context, new ErrorSpeechListener(fragment, title));
         }
      }

      // Scheduled on each handled error, whichever branch built the dialog.
      DataUploadJob.Companion.schedule(context);
      if (fragment.scanProgressDialog.isShowing()) {
         fragment.scanProgressDialog.dismiss();
      }

      fragment.bleStreamer.resume();
   }
}
