package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.torvodor.app.ui.common.ScanSensorFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Closes the scan screen once the error dialog is confirmed, or opens the home screen when the scan asked for that on error.
 */
public final class ErrorDialogListener implements Function2<DialogInterface, Integer, Unit> {
    public final ScanSensorFragment fragment;
    public final boolean goHomeOnError;
    public final Context context;

    public ErrorDialogListener(ScanSensorFragment fragment, boolean goHomeOnError, Context context) {
        this.fragment = fragment;
        this.goHomeOnError = goHomeOnError;
        this.context = context;
    }

    @Override
    public Unit invoke(DialogInterface dialog, Integer which) {
        dialog.dismiss();
        if (goHomeOnError) {
            fragment.openHomeActivity();
        } else {
            fragment.closeScanScreen();
        }
        return Unit.INSTANCE;
    }
}
