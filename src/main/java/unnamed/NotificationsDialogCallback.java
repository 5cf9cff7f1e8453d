package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * OK on the notifications-disabled dialog: opens the system's notification settings of this app.
 */
public final class NotificationsDialogCallback implements Function2<DialogInterface, Integer, Unit> {
    public final Activity activity;

    public NotificationsDialogCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke(DialogInterface dialog, Integer which) {
        dialog.dismiss();
        // The platform Settings action and extra, written as literals.
        Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                .putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
        activity.startActivity(intent);
        return Unit.INSTANCE;
    }
}
