package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.torvodor.app.util.extensions.Direction;
import com.torvodor.app.util.extensions.DirectionKt;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Static helpers shared across the app: colours, time, screen changes, dialogs, subscriptions.
 */
public final class ColorUtils {
    private ColorUtils() {
    }

    /**
     * The clock's current instant in the clock's zone.
     */
    public static DateTime now(AlarmSettings clock) {
        return new DateTime(clock.currentDate().getTime(), DateTimeZone.forTimeZone(clock.currentTimeZone()));
    }

    /**
     * The constant whose serialized value equals number, or null when number is null or no
     * constant has it.
     */
    public static <T extends IdentifiedEnum> T fromSerializedValue(Number number, T[] values) {
        if (number == null) {
            return null;
        }
        for (T value : values) {
            if (value.getSerializedValue() == number.intValue()) {
                return value;
            }
        }
        return null;
    }

    /** The colour of the resource in the context's theme. */
    public static int resolveColor(int colorRes, Context context) {
        return context.getColor(colorRes);
    }

    public static <T> ArrayList<T> toArrayList(List<T> list) {
        return new ArrayList<>(list);
    }

    /** Opens the screen with the direction's slide. */
    public static void navigate(Intent intent, Activity activity, Direction direction) {
        DirectionKt.startWithDirection(intent, activity, direction);
    }

    public static void startActivityWithDirection(Intent intent, Activity activity, Direction direction) {
        DirectionKt.startWithDirection(intent, activity, direction);
    }

    /** Notes the transition on the intent (see Direction) without starting it. */
    public static Intent addTransitionExtras(Intent intent, Direction direction, String source, int duration) {
        return DirectionKt.setTransition(intent, direction, source, duration);
    }

    /** Dismisses the dialog if it is showing; the reason is logged. */
    public static void dismissDialog(Dialog dialog, String reason) {
        if (dialog != null && dialog.isShowing()) {
            Logger.tree.debug("Dismissing dialog: %s", reason);
            dialog.dismiss();
        }
    }

    /** Disposes the subscription unless it is null or already disposed. */
    public static void disposeQuietly(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /** Whether the text is an e-mail address. */
    public static boolean isEmailValid(String email) {
        return email != null && android.util.Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }
}
