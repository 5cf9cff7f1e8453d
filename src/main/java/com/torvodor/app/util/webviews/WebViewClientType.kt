package com.torvodor.app.util.webviews

/**
 * Which web view client a web screen uses; the screen's "web_view_client_type" extra is the
 * kind's ordinal.
 */
object WebViewClientType {
    enum class Kind {
        /** Pages of the app's own content: progress while loading, the page's title. */
        CORE,

        /** The account's connected-apps consent pages. */
        CONNECTED_APPS
    }
}
