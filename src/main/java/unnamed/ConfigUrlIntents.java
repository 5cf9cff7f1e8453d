package unnamed;

import android.content.Context;
import android.content.Intent;

import com.torvodor.app.core.App;
import com.torvodor.app.core.ConfigTag;
import com.torvodor.app.ui.common.WebViewActivity;

/**
 * Opens the web page whose URL the country configuration holds under a tag, titled from a string.
 */
public final class ConfigUrlIntents {
    private ConfigUrlIntents() {
    }

    public static Intent create(Context context, ConfigTag urlTag, int titleRes) {
        return new Intent(context, WebViewActivity.class)
                .putExtra("url", App.configManager.getValue(urlTag))
                .putExtra("alternate_title", context.getString(titleRes));
    }
}
