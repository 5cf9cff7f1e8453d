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
    val activity: Activity?,
    private val progressDialog: PassingObjects.Dialog.Generic?,
    private val alternateTitle: String?
) : WebViewClient() {
    private var shownDialog: AlertDialog? = null
    private var onProgressComplete: ((WebView?, String?) -> Unit)? = null
    private var errorDialog: PassingObjects.Dialog.Generic? = null
    private var reloadedUrl: String? = null

    /**
     * The client of one web view: it becomes the view's client; a page started through
     * onPageStarted is loaded, a finished page is handed to onProgressComplete and a failed one
     * shows errorDialog.
     */
    constructor(
        activity: Activity?,
        progressDialogType: PassingObjects.Dialog.Generic?,
        webView: WebView?,
        onProgressComplete: (WebView?, String?) -> Unit,
        errorDialog: PassingObjects.Dialog.Generic?
    ) : this(activity, progressDialogType, null) {
        this.onProgressComplete = onProgressComplete
        this.errorDialog = errorDialog
        webView?.webViewClient = this
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        if (shownDialog == null && activity?.isFinishing == false) {
            shownDialog = progressDialog?.show()
        }
        if (view != null && url != null && view.url != url && url != reloadedUrl) {
            reloadedUrl = url
            view.loadUrl(url)
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        shownDialog?.dismiss()
        shownDialog = null
        val title = if (!alternateTitle.isNullOrEmpty()) alternateTitle else view?.title
        if (!title.isNullOrEmpty()) {
            activity?.title = title
        }
        onProgressComplete?.invoke(view, url)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        Logger.tag("WVCCore").warn("Error loading %s: %s", request?.url, error?.description)
        shownDialog?.dismiss()
        shownDialog = null
        if (request?.isForMainFrame != false) {
            errorDialog?.show()
        }
    }
}
