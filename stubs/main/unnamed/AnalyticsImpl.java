package unnamed;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the analytics backend (not available here): events are logged when sent (see
 * AnalyticsEvent), user properties are kept in memory and logged; nothing leaves the device.
 */
public final class AnalyticsImpl implements Analytics {
    public final Context context;
    public final Map<String, String> userProperties = Collections.synchronizedMap(new LinkedHashMap<>());

    public AnalyticsImpl(Context context) {
        this.context = context;
    }

    @Override
    public EventEditor createEventEditor(String name) {
        return new AnalyticsEvent(name);
    }

    @Override
    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
        Logger.info("analytics user property %s = %s", name, value);
    }
}
