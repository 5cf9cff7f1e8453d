package unnamed;

import android.content.Context;

import net.danlew.android.joda.JodaTimeAndroid;

/** joda-time-android's initialiser under the name the app uses. */
public final class ContextInitializer {
    private ContextInitializer() {
    }

    public static void init(Context context) {
        JodaTimeAndroid.init(context);
    }
}
