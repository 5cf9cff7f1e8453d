/*
 * Dialog button callback for the scan screen. It reads the address of the compatible-sensor page
 * from the app configuration and opens it with a view intent.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.torvodor.app.core.App;
import com.torvodor.app.core.ConfigTag;
import com.torvodor.app.ui.common.ScanSensorFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Learn more on the incompatible-sensor dialog: opens the configured page of compatible sensors.
 */
public final class IncompatibleSensorLearnMoreListener implements Function2<DialogInterface, Integer, Unit> {
    public final ScanSensorFragment fragment;

    public IncompatibleSensorLearnMoreListener(ScanSensorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(DialogInterface dialog, Integer which) {
        // The address is read each time the button is pressed, so a changed configuration value
        // takes effect without building a new listener.
        String url = App.configManager.getString(ConfigTag.AndroidCompatibleSensorUrl);
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        // Returns Unit, as the Kotlin function type requires; the dialog is not dismissed here.
        return Unit.INSTANCE;
    }
}
