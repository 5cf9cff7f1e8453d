/*
 * Holds a WebView activity and serves as an RxJava Throwable consumer whose accept leaves the
 * error unhandled.
 */
package unnamed

import com.torvodor.app.ui.common.WebViewActivity

public class ActivityErrorConsumer(private val activity: WebViewActivity) : io.reactivex.rxjava3.functions.Consumer<Throwable> {
  public override fun accept(e: Throwable) {
    // The error is ignored.
  }
}
