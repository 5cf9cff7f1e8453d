package unnamed;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The dialog of a sensor scanned in the background only closes; the user scans again with the app
 * open.
 */
public final class BackgroundErrorListener implements Function2<DialogInterface, Integer, Unit> {
    public static final BackgroundErrorListener instance = new BackgroundErrorListener();

    @Override
    public Unit invoke(DialogInterface dialog, Integer which) {
        dialog.dismiss();
        return Unit.INSTANCE;
    }
}
