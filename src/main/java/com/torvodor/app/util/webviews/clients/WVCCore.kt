package com.torvodor.app.util.webviews.clients

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.torvodor.app.types.PassingObjects
import unnamed.Logger

/**
 * The web view client of the app's content pages: the progress dialog is up while a page loads,
 * and the screen takes the page's title unless an alternate title was given.
 */
open class WVCCore(
    val activity: Activity,
    private val progressDialog: PassingObjects.Dialog.Generic?,
    private val alternateTitle: String?
) : WebViewClient() {
    private var shownDialog: AlertDialog? = null

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        if (shownDialog == null && !activity.isFinishing) {
            shownDialog = progressDialog?.show()
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        shownDialog?.dismiss()
        shownDialog = null
        val title = if (!alternateTitle.isNullOrEmpty()) alternateTitle else view?.title
        if (!title.isNullOrEmpty()) {
            activity.title = title
        }
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        Logger.tag("WVCCore").warn("Error loading %s: %s", request?.url, error?.description)
        shownDialog?.dismiss()
        shownDialog = null
    }
}
