package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.torvodor.app.ui.HomeActivity;
import com.torvodor.app.ui.common.NFCScanActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * OK on the incompatible-sensor dialog: the home screen opens when the scan asked for that on
 * error, else a scan screen of its own closes.
 */
public final class IncompatibleSensorOkListener implements Function2<DialogInterface, Integer, Unit> {
    public final boolean goHomeOnError;
    public final Context context;
    public final Activity activity;

    public IncompatibleSensorOkListener(boolean goHomeOnError, Context context, Activity activity) {
        this.goHomeOnError = goHomeOnError;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public Unit invoke(DialogInterface dialog, Integer which) {
        dialog.dismiss();
        if (goHomeOnError) {
            context.startActivity(HomeActivity.newIntent(context));
        } else if (activity instanceof NFCScanActivity) {
            activity.finish();
        }
        return Unit.INSTANCE;
    }
}
