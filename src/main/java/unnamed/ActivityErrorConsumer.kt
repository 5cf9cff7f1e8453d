package unnamed

import com.torvodor.app.ui.common.WebViewActivity

/**
 * Consumer of Throwable results tied to a WebViewActivity; accepting an error changes nothing.
 */
public class ActivityErrorConsumer<T>(private val activity: WebViewActivity) : ResultConsumer<Throwable> {
  public override fun accept(e: Throwable) {
    // The error is ignored.
  }
}
