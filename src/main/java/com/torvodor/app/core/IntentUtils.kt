package com.torvodor.app.core

import android.content.Context
import android.content.Intent
import com.torvodor.app.ui.common.WebViewActivity

/** Intents the pen help page starts. */
object IntentUtils {
    /** The insulin pen user guide, which names the compatible pens, in the app's web view. */
    fun settingsIntent(context: Context): Intent =
        Intent(context, WebViewActivity::class.java).setAction("showInsulinPenUserGuide")
}
