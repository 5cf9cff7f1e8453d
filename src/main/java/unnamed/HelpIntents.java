/*
 * Builds explicit intents for WebViewActivity that differ only by their action string.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.torvodor.app.ui.common.WebViewActivity;

/**
 * The help screens the help menu opens, each a WebViewActivity action.
 */
public final class HelpIntents {
    /**
     * Private so the class serves only its static builders.
     */
    private HelpIntents() {
    }

    public static Intent applySensor(Context context) {
        // The action string is the only thing these intents vary in, so it alone tells the pages
        // apart.
        return new Intent(context, WebViewActivity.class).setAction("applySensor");
    }

    public static Intent scanSensor(Context context) {
        return new Intent(context, WebViewActivity.class).setAction("scanSensor");
    }

    public static Intent insulinPenUserGuide(Context context) {
        return new Intent(context, WebViewActivity.class).setAction("showInsulinPenUserGuide");
    }

    public static Intent safetyInformation(Context context) {
        return new Intent(context, WebViewActivity.class).setAction("showSafetyInformation");
    }
}
