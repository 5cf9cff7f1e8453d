/*
 * Handles a dialog button press for the scan-sensor screen, ignoring both the dialog and which
 * button was pressed. The next screen depends only on the VitCWarningActivation configuration
 * flag.
 */
package unnamed;

import android.content.DialogInterface;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import com.torvodor.app.core.App;
import com.torvodor.app.core.ConfigTag;
import com.torvodor.app.ui.common.ScanSensorFragment;

public final class SensorWarningDialogCallback implements Function2<DialogInterface, Integer, Unit> {
    public final ScanSensorFragment fragment;

    @Override
    public final Unit invoke(final DialogInterface dialogInterface, final Integer which) {
        final ScanSensorFragment fragment = this.fragment;
        CountryConfig configManager = App.configManager;
        // With the flag on, the fragment continues its post-scan navigation; with it off, it opens
        // the home screen.
        if (configManager.getBoolean(ConfigTag.VitCWarningActivation)) {
            fragment.navigateAfterScan();
        } else {
            fragment.openHomeActivity();
        }
        return Unit.INSTANCE;
    }

    public SensorWarningDialogCallback(final ScanSensorFragment fragment) {
        this.fragment = fragment;
    }
}
