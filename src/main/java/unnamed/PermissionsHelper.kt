/*
 * Drives two permission flows from an activity. The battery-optimization flow ends in the
 * do-not-disturb tutorial, the home screen, or the system exemption prompt. The storage flow
 * either proceeds at once when read and write are both granted, or requests them with code 13; the
 * activity must route that result into onRequestPermissionsResult with the same package and menu
 * name so the flow still reaches openChannelSettings. Menu item names are matched against
 * localized alarm titles to pick a notification channel id.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.jaldalin.app.us.R
import com.torvodor.app.core.App
import com.torvodor.app.core.ConfigTag
import com.torvodor.app.ui.HomeActivity
import com.torvodor.app.ui.help.DoNotDisturbTutorialActivity
import com.torvodor.app.util.SoundFileUtils
import java.util.Arrays

object PermissionsHelper {

    /**
     * Once the app is exempt from battery optimizations, the EnableAlarms flag chooses between the
     * do-not-disturb tutorial and the home screen; otherwise the system exemption prompt is
     * started for result with code 13579.
     */
    fun startAlarmPermissionFlow(activity: Activity) {
        val enableAlarmConfig =
            App.configManager.getBoolean(ConfigTag.EnableAlarms)
        val context = activity
        // A missing PowerManager counts as exempt, since the != false test below is true for both
        // null and true.
        val powerManager = context.getSystemService(PowerManager::class.java)

        // Skip the prompt if already whitelisted or no power manager is available
        if (powerManager?.isIgnoringBatteryOptimizations(activity.packageName) != false) {
            // Check if Enable Alarm Flow
            if (enableAlarmConfig) {
                openDoNotDisturbTutorial(activity)
            } else {
                // This home intent is built only for the log; a second one is created to start.
                Logger.tree.debug(
                    "StartingActivity: %s",
                    HomeActivity.newIntent(activity)
                )
                activity.startActivity(HomeActivity.newIntent(activity))
            }
        } else {
            // Not yet whitelisted, prompt
            // ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
            val intent =
                Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            // The exemption prompt needs a package: URI naming the app to exempt.
            intent.data = Uri.parse("package:${activity.packageName}")
            Logger.tree.debug("StartingActvity: %s", intent)
            activity.startActivityForResult(intent, 13579)
        }
    }

    /**
     * Both read and write must be granted to go straight to sound-file preparation and channel
     * settings; otherwise the permissions are requested and the flow continues in
     * onRequestPermissionsResult.
     */
    fun checkStoragePermissionsAndNotify(
        activity: Activity,
        context: Context,
        packageName: String,
        menuItemName: String
    ) {
        val hasReadPermission = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED

        val hasWritePermission = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED

        Logger.tree.info("Read/Write Permissions Granted? ${hasReadPermission && hasWritePermission}")
        // Check if already granted Permissions
        if (hasReadPermission && hasWritePermission) {
            // Sound files are prepared before the channel settings screen opens.
            SoundFileUtils.instance.prepareSoundFiles(context)

            // Trigger open channel settings
            openChannelSettings(activity, packageName, menuItemName)
        } else {
            // Check for Denial
            val permissionDenied = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_DENIED ||
                    ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_DENIED

            Logger.tree.info("Read/Write Permissions Denied? $permissionDenied")
            // A request is made when either permission is denied.
            if (permissionDenied) {
                // Permission Denied; request
                val permissions = arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )

                activity.shouldShowRequestPermissionRationale(permissions[0])
                activity.shouldShowRequestPermissionRationale(permissions[1])

                for (permission in permissions) {
                    if (TextUtils.isEmpty(permission)) {
                        throw IllegalArgumentException(
                            "Permission request for permissions " + Arrays.toString(permissions) +
                                    " must not contain null or empty values"
                        )
                    }
                }
                (activity as ActivityCompat.RequestPermissionsRequestCodeValidator).validateRequestPermissionsRequestCode(13)
                // Code 13 must match the check in onRequestPermissionsResult; the activity must
                // implement RequestPermissionsRequestCodeValidator or the cast on the line above
                // throws ClassCastException.
                activity.requestPermissions(permissions, 13)
            }
        }
    }

    /**
     * Only code 13 is handled; only the first result, the read permission given the request order,
     * decides whether sound files are prepared, and channel settings open either way.
     */
    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        grantResults: IntArray,
        packageName: String,
        menuItemName: String
    ) {
        // When Request is Cancelled, grantResults will be empty
        if(requestCode == 13) {
            // An empty array, as after a cancelled request, takes the denied branch.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                SoundFileUtils.instance.prepareSoundFiles(activity)
            } else {
                Logger.tree.info("Read/Write Permission Denied.")
            }

            openChannelSettings(activity, packageName, menuItemName)
        }
    }

    /**
     * The tutorial is started only when activity is non-null.
     */
    fun openDoNotDisturbTutorial(activity: Activity?) {
        // Enable Alarms Flow DND Tutorial
        val launchTutorialIntent =
            Intent(activity, DoNotDisturbTutorialActivity::class.java)
        Logger.tree.debug("StartingActivity: %s", launchTutorialIntent)
        activity?.startActivity(launchTutorialIntent)
    }

    /**
     * Always adds the app package; the channel id extra is set only when menuItemName equals one
     * of four localized alarm titles, so any other name opens the screen without a channel id.
     */
    fun openChannelSettings(
        activity: Activity,
        packageName: String,
        menuItemName: String
    ) {
        /* Opens notification channel settings */
        val intent = Intent()

        // Pass in notification channel
        intent.action = "android.settings.CHANNEL_NOTIFICATION_SETTINGS"
        intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)

        // Convert menu item name to channel
        if (menuItemName == activity.getString(R.string.alarm_low_glucose)) {
            intent.putExtra(
                "android.provider.extra.CHANNEL_ID",
                "lowGlucoseAlarmChannelId"
            )
        }
        if (menuItemName == activity.getString(R.string.alarm_high_glucose)) {
            intent.putExtra(
                "android.provider.extra.CHANNEL_ID",
                "highGlucoseAlarmChannelId"
            )
        }
        if (menuItemName == activity.getString(R.string.alarm_signal_loss)) {
            intent.putExtra(
                "android.provider.extra.CHANNEL_ID",
                "signalLossAlarmChannelId"
            )
        }
        if (menuItemName == activity.getString(R.string.alarm_serious_low_glucose)) {
            intent.putExtra(
                "android.provider.extra.CHANNEL_ID",
                "fixedLowGlucoseAlarmChannelId"
            )
        }

        Logger.tree.debug("StartingActvity: %s", intent)
        activity.startActivity(intent)
    }
}
