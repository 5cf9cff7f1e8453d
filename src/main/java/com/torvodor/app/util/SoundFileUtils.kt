package com.torvodor.app.util

import android.content.Context
import android.net.Uri
import android.os.Environment
import unnamed.Logger
import java.io.File

/**
 * The sounds the app bundles for its notification channels and alarms (res/raw), as URIs the
 * system can play; prepareSoundFiles also copies them where the system's sound pickers find them.
 */
class SoundFileUtils private constructor() {

    /** Copies each bundled sound into the app's notification sounds folder, once. */
    fun prepareSoundFiles(context: Context) {
        val folder = context.getExternalFilesDir(Environment.DIRECTORY_NOTIFICATIONS) ?: return
        for (name in SOUNDS) {
            val target = File(folder, "$name.wav")
            if (target.exists()) {
                continue
            }
            val resId = context.resources.getIdentifier(name, "raw", context.packageName)
            if (resId == 0) {
                continue
            }
            try {
                context.resources.openRawResource(resId).use { input -> target.outputStream().use { input.copyTo(it) } }
            } catch (e: Exception) {
                Logger.tag("SoundFileUtils").error(e, "Unable to copy sound %s", name)
                target.delete()
            }
        }
    }

    companion object {
        private val SOUNDS = listOf("low_glucose", "high_glucose", "signal_loss", "fixed_low", "errors")

        @JvmField
        val instance = SoundFileUtils()

        private fun rawUri(packageName: String, name: String): Uri = Uri.parse("android.resource://$packageName/raw/$name")

        @JvmStatic
        fun getLowGlucoseSoundUri(packageName: String): Uri = rawUri(packageName, "low_glucose")

        @JvmStatic
        fun getHighGlucoseSoundUri(packageName: String): Uri = rawUri(packageName, "high_glucose")

        @JvmStatic
        fun getSignalLossSoundUri(packageName: String): Uri = rawUri(packageName, "signal_loss")

        @JvmStatic
        fun getFixedLowSoundUri(packageName: String): Uri = rawUri(packageName, "fixed_low")

        @JvmStatic
        fun getErrorsSoundUri(packageName: String): Uri = rawUri(packageName, "errors")
    }
}
