/*
 * Groups stateless app helpers: directory cleanup and HTML entry lookup, display, storage and
 * locale queries, config-backed lookups, a user-agent builder and the sign-out sequence. Shared
 * state lives outside, in the app's config manager, state machine and consent preferences, which
 * several methods read or update.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.os.StatFs
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import com.torvodor.app.core.App
import com.torvodor.app.core.ConfigTag
import com.torvodor.app.core.state.AgreementExit
import com.torvodor.app.jobs.SignOutUploadJob
import com.torvodor.app.network.NetworkService
import com.torvodor.app.ui.apptour.AppTourActivity
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Locale
import java.util.regex.Pattern

object LocaleUtils {
    /**
     * Matches exactly three dot-separated digit runs, e.g. 1.20.3 captures 1, 20 and 3, while 1.2
     * or 1.2.3-beta do not match.
     */
    @JvmField
    val VERSION_PATTERN: Pattern = Pattern.compile("^(\\d+)\\.(\\d+)\\.(\\d+)$")

    /**
     * Clears the files contained within the provided directory
     * then ensures that the directory still exists.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun clearDirectory(directory: File) {
        val path = directory.absolutePath
        // walkBottomUp yields children before their parent, so each directory is empty when
        // deleted; the fold is true only if every entry was deleted or already gone, and that
        // result is only logged.
        directory.walkBottomUp().fold(true) { deleted, file ->
            (file.delete() || !file.exists()) && deleted
        }.also {
            Logger.instance.info("Directory deleted? $it; Path: $path")
        }
        // mkdirs returns false when the directory still exists, so a failed delete of the root
        // itself surfaces here as IOException.
        if (!directory.mkdirs()) {
            throw IOException("Unable to create directory: ${directory.path}")
        }
    }

    /**
     * The float result is truncated by toInt, e.g. 10 dp at density 2.625 gives 26.25 and returns
     * 26.
     */
    fun dpToPx(context: Context?, dp: Float): Int {
        val metrics = context?.resources?.displayMetrics
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            metrics
        ).toInt()
    }

    /**
     * Searches level by level: at each depth it first returns a file named index.html, then any
     * file ending in .html, and only then descends. For dir holding a/index.html and b.html,
     * b.html wins because it sits one level higher. Any exception is printed and, like an
     * exhausted search, ends in RuntimeException.
     */
    @JvmStatic
    fun findHtmlEntryPoint(directory: File): String {
        try {
            var files = ArrayList<File>().apply {
                add(directory)
            }

            while (files.isNotEmpty()) {
                for (file in files) {
                    if (file.name.lowercase(Locale.getDefault()) == "index.html") {
                        Logger.instance.debug("Returning %s", file.path)
                        return file.path
                    }
                }
                // Inside apply, files still names the current level, so this loop scans it while
                // building the next one.
                files = ArrayList<File>().apply {
                    for (file in files) {
                        if (file.name.lowercase(Locale.getDefault()).endsWith(".html")) {
                            Logger.instance.debug("Returning %s", file.path)
                            return file.path
                        } else if (file.isDirectory) {
                            file.listFiles()?.let {
                                addAll(it.toList())
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        throw RuntimeException("No html files found in $directory")
    }

    @JvmStatic
    fun getAppName(): String {
        val appName = App.configManager.getString(ConfigTag.UrlAppName)
        // Falls back to a fixed default name when the configured value is empty.
        return if (appName.isEmpty()) "JaldaLinLink" else appName
    }

    @JvmStatic
    fun getAvailableStorageBytes(context: Context): Long {
        val stats = StatFs(context.filesDir.absolutePath)
        // Free bytes are block size times available blocks, e.g. 4096 × 1000 = 4,096,000.
        return stats.blockSizeLong * stats.availableBlocksLong
    }

    /**
     * Produces Android/release/package tag/fixed app version, where the tag comes from the
     * package-name check.
     */
    fun buildUserAgent(context: Context?): String {
        val androidVersion = Build.VERSION.RELEASE
        val appPackage = if (context?.isLibre2Package() == true) "FSL2" else "FSLL"
        val appVersion = "2.8.2.9318"
        return "Android/$androidVersion/$appPackage/$appVersion"

    }

    fun resolveString(context: Context?, resId: Int): String? {
        // A resource id of 0 or a null context yields null instead of a lookup.
        return if (resId == 0 || context == null) {
            null
        } else {
            context.getString(resId)
        }
    }

    fun resolveStringPair(context: Context?, primaryResId: Int, secondaryResId: Int): TextPair {
        return TextPair(resolveString(context, primaryResId), resolveString(context, secondaryResId))
    }

    /**
     * Case-sensitive substring test on the package name; every call also logs at warn level.
     */
    fun Context.isLibre2Package(): Boolean {
        val packageName = this.packageName
        val isLibre2 = packageName.contains("libre2")
        Logger.instance.warn("Package Name: $packageName; is Libre2: $isLibre2")
        return isLibre2
    }

    @JvmStatic
    @JvmName("isLibre2PackageOf")
    fun isLibre2Package(context: Context): Boolean = context.isLibre2Package()

    /**
     * Reads the first locale of the system-wide configuration, not the app's own.
     */
    fun isRightToLeftLocale(): Boolean {
        val config = Resources.getSystem().configuration
        return TextUtils.getLayoutDirectionFromLocale(config.locales[0]) == View.LAYOUT_DIRECTION_RTL
    }

    /**
     * Steps run in order: consent rebuilt and stored, account type set, sign-out upload scheduled,
     * agreement exit reset, then the optional cleanup; the returned intent is not started, so the
     * caller must launch it.
     */
    fun signOut(activity: Activity, cleanup: (() -> Unit)? = null): Intent {
        Logger.instance.debug("Calling logOut(); about to schedule job")
        ConsentPreferences.updateConsent(
            activity,
            ConsentPrefs.buildConsent(activity)
        )
        ConsentPreferences.setAccountType(
            activity,
            "accountless"
        )

        // Sign out
        SignOutUploadJob.scheduleUpload(activity, false)
        App.appStateMachine.saveAgreementExit(AgreementExit.NONE)

        cleanup?.invoke()

        Logger.instance.debug("About to navigate")
        val intent: Intent = AppTourActivity.newIntent(activity, NetworkService.isAuthEnabled())
        return intent
    }

    fun isSensorUrlSet(): Boolean
    {
        // True when the configured sensor URL string is non-empty.
        return App.configManager.getString(ConfigTag.AndroidCompatibleSensorUrl).length > 0
    }
}
