/*
 * Error callback of the configuration download: it logs the throwable, then passes it to the
 * shared network error handler with the default message and an action that recreates the activity.
 */
package unnamed;

import com.jaldalin.app.us.R;
import com.torvodor.app.ui.common.AppConfigurationDownloadActivity;
import com.torvodor.app.ui.common.NetworkErrorHandler;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A failed configuration download shows the network error; its button tries again.
 */
public final class ConfigDownloadOnError implements Function1<Throwable, Object> {
    public final AppConfigurationDownloadActivity activity;

    public ConfigDownloadOnError(AppConfigurationDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object invoke(Throwable error) {
        Logger.tree.error(error, "App configuration download failed");
        NetworkErrorHandler.handleNetworkError(activity, error, R.string.defaultNetworkErrorMessage, (dialog, which) -> {
            // Recreating rebuilds the whole activity, not just the failed request.
            activity.recreate();
            return Unit.INSTANCE;
        });
        // Unit is returned because the Kotlin function type must yield a value.
        return Unit.INSTANCE;
    }
}
