package com.torvodor.app.util.webviews.clients

import android.app.Activity
import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.jaldalin.app.us.R
import com.torvodor.app.ui.common.NetworkErrorHandler
import unnamed.DeviceRegistration
import unnamed.MutableValue

/**
 * The web view client of the connected-apps consent pages: the pages learn the app's version
 * from the user agent, and a page that cannot be loaded shows the network error once and closes
 * the screen.
 */
class WVCConnectedApps(
    val activity: Activity,
    private val account: DeviceRegistration?,
    private val versionCode: Int,
    private val shownUnrecoverableError: MutableValue<Boolean>
) : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        val settings = view?.settings ?: return
        val agent = "${account?.gatewayType ?: "App"}/$versionCode"
        if (!settings.userAgentString.orEmpty().endsWith(agent)) {
            settings.userAgentString = "${settings.userAgentString.orEmpty()} $agent"
        }
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        if (request?.isForMainFrame != false && !shownUnrecoverableError.value) {
            shownUnrecoverableError.value = true
            NetworkErrorHandler.handleNetworkError(activity, null, R.string.defaultNetworkErrorMessage) { _, _ -> activity.finish() }
        }
    }
}
