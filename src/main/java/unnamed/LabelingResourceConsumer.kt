package unnamed

import android.app.Activity
import android.webkit.WebView
import android.widget.ViewSwitcher
import com.jaldalin.app.us.R
import io.reactivex.rxjava3.functions.Consumer
import java.io.File

/**
 * Shows a downloaded labeling document (the path of its HTML entry page) in the screen's web
 * view.
 */
class LabelingResourceConsumer(private val activity: Activity) : Consumer<String> {
    override fun accept(path: String) {
        val webView = activity.findViewById<WebView>(R.id.webView_core) ?: return
        activity.findViewById<ViewSwitcher>(R.id.viewSwitcher)?.let { if (it.currentView !== webView) it.showNext() }
        webView.settings.allowFileAccess = true
        WVCUtils.loadUrl(if (path.startsWith("file:")) path else File(path).toURI().toString(), "", webView, activity)
    }
}
