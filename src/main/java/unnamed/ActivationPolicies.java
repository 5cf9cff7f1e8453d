package unnamed;

import com.torvodor.app.core.App;

/**
 * What is done just before a sensor is written to: DEFAULT stores its serial as the activation in
 * progress, so that an interrupted start can be finished by the next scan.
 */
public final class ActivationPolicies {
    public static final PrepareCallback DEFAULT = serialNumber ->
            App.appPrefs.edit().putString("activation_in_progress_serial", serialNumber).apply();

    private ActivationPolicies() {
    }
}
