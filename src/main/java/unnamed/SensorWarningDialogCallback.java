package unnamed;

import com.torvodor.app.core.App;
import com.torvodor.app.core.ConfigTag;
import com.torvodor.app.ui.common.ScanSensorFragment;

/**
 * The dialog and button arguments are ignored. The config flag alone chooses the destination, and
 * the result is always null.
 */
public final class SensorWarningDialogCallback implements BinaryFunction {
    public final ScanSensorFragment fragment;

    @Override
    public final Object invoke(final Object dialogInterface, final Object which) {
        final ScanSensorFragment fragment = this.fragment;
        ConfigManager configManager = App.configManager;
        if (configManager.isEnabled(ConfigTag.VitCWarningActivation)) {
            fragment.navigateAfterScan();
        } else {
            fragment.openHomeActivity();
        }
        return null;
    }

    public SensorWarningDialogCallback(final ScanSensorFragment fragment) {
        this.fragment = fragment;
    }
}
