package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.torvodor.app.ui.common.ScanSensorFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Closes the scan screen after a failed transmission (or opens the home screen when the scan asked
 * for that on error). When another app that reads the same tags got in the way, the NFC settings
 * open so the user can change the default.
 */
public final class TransmissionErrorListener implements Function2<DialogInterface, Integer, Unit> {
    public final ScanSensorFragment fragment;
    public final boolean otherAppsInterfering;
    public final Context context;
    public final boolean goHomeOnError;

    public TransmissionErrorListener(ScanSensorFragment fragment, boolean otherAppsInterfering, Context context, boolean goHomeOnError) {
        this.fragment = fragment;
        this.otherAppsInterfering = otherAppsInterfering;
        this.context = context;
        this.goHomeOnError = goHomeOnError;
    }

    @Override
    public Unit invoke(DialogInterface dialog, Integer which) {
        dialog.dismiss();
        if (otherAppsInterfering) {
            context.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        if (goHomeOnError) {
            fragment.openHomeActivity();
        } else {
            fragment.closeScanScreen();
        }
        return Unit.INSTANCE;
    }
}
