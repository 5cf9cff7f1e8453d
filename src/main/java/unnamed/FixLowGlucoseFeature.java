package unnamed;

import android.content.Context;

import com.torvodor.app.core.App;
import com.torvodor.app.core.ConfigTag;

/**
 * Whether the fixed low glucose alarm is part of the country's alarms.
 */
public final class FixLowGlucoseFeature {
    private FixLowGlucoseFeature() {
    }

    public static boolean isEnabled(Context context) {
        return App.configManager.getBoolean(ConfigTag.FixedLowAlarmDefaultEnabled);
    }
}
