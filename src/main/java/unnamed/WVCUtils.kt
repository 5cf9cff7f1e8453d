package unnamed

import android.content.Context
import android.webkit.WebView

/**
 * Loading pages into the app's web views.
 */
object WVCUtils {
    /**
     * Loads url into webView; a non-empty token goes with the request as its authorization.
     * Nothing is loaded without a url.
     */
    @JvmStatic
    fun loadUrl(url: String?, token: String, webView: WebView, context: Context) {
        if (url.isNullOrEmpty()) {
            Logger.tag("WVCUtils").warn("No URL to load in %s", context.packageName)
            return
        }
        if (token.isEmpty()) {
            webView.loadUrl(url)
        } else {
            webView.loadUrl(url, mapOf("Authorization" to token))
        }
    }
}
