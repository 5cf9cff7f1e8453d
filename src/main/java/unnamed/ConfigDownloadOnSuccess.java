package unnamed;

import com.torvodor.app.ui.common.AppConfigurationDownloadActivity;

import kotlin.jvm.functions.Function0;

/**
 * Downloads the app configuration (off the main thread); a configuration that cannot be used is
 * a failure.
 */
public final class ConfigDownloadOnSuccess implements Function0<Object> {
    public final AppConfigurationDownloadActivity activity;

    public ConfigDownloadOnSuccess(AppConfigurationDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        Boolean valid = activity.configStore.fetchConfigValid().blockingFirst();
        if (!valid) {
            throw new IllegalStateException("The downloaded app configuration is not valid");
        }
        return valid;
    }
}
