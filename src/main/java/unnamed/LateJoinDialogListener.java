package unnamed;

import android.content.DialogInterface;

import com.torvodor.app.ui.common.ScanSensorFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * OK on the message about a sensor started elsewhere and still warming up: the home screen opens.
 */
public final class LateJoinDialogListener implements Function2<DialogInterface, Integer, Unit> {
    public final ScanSensorFragment fragment;

    public LateJoinDialogListener(ScanSensorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(DialogInterface dialog, Integer which) {
        dialog.dismiss();
        fragment.openHomeActivity();
        return Unit.INSTANCE;
    }
}
