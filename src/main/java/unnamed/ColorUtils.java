package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jaldalin.app.us.R;
import com.torvodor.app.types.CarbohydrateUnit;
import com.torvodor.app.types.FoodType;
import com.torvodor.app.util.extensions.Direction;
import com.torvodor.app.util.extensions.DirectionKt;

import io.reactivex.rxjava3.android.MainThreadDisposable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;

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

    /** The name of a meal; NONE is plain food. */
    public static int foodTypeStringRes(FoodType type) {
        switch (type) {
            case BREAKFAST:
                return R.string.breakfast;
            case LUNCH:
                return R.string.lunch;
            case DINNER:
                return R.string.dinner;
            case SNACK:
                return R.string.snack;
            default:
                return R.string.food;
        }
    }

    /** Carbohydrates in their unit: whole grams, or servings with at most one decimal. */
    public static String formatCarbs(CarbohydrateUnit unit, double carbs) {
        DecimalFormat format = new DecimalFormat();
        format.setMinimumFractionDigits(0);
        format.setMaximumFractionDigits(unit == CarbohydrateUnit.SERVINGS ? 1 : 0);
        return format.format(carbs);
    }

    /** A duration as hours and minutes, e.g. "1 hr 30 mins"; the hours are left out when zero. */
    public static String formatDuration(Context context, Duration duration) {
        int hours = (int) duration.getStandardHours();
        int minutes = (int) (duration.getStandardMinutes() % 60);
        String minutesText = context.getResources().getQuantityString(R.plurals.abbrevDurationMins, minutes, minutes);
        if (hours == 0) {
            return minutesText;
        }
        String hoursText = context.getResources().getQuantityString(R.plurals.abbrevDurationHrs, hours, hours);
        return minutes == 0 ? hoursText : hoursText + " " + minutesText;
    }

    /**
     * With scaling off the text ignores the user's font scale: its size in sp is applied as dp. The
     * size in sp is kept on the view, so repeated calls do not shrink it further.
     */
    public static void setTextScaling(TextView view, boolean enabled) {
        float scaledDensity = view.getResources().getDisplayMetrics().scaledDensity;
        Object kept = view.getTag(R.id.text_scaling_size);
        float sizeSp = kept instanceof Float ? (Float) kept : view.getTextSize() / scaledDensity;
        view.setTag(R.id.text_scaling_size, sizeSp);
        view.setTextSize(enabled ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_DIP, sizeSp);
    }

    /** The constant at the ordinal; the first one for an ordinal out of range. */
    public static <T> T enumFromOrdinal(int ordinal, T[] values) {
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : values[0];
    }
    /** The number the text spells, or null when it is no number. */
    public static Double parseDoubleOrNull(String text) {
        try {
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The checked state of the button: the current one on subscription, then each change. */
    public static Observable<Boolean> checkedChanges(CompoundButton button) {
        return Observable.create(emitter -> {
            MainThreadDisposable.verifyMainThread();
            button.setOnCheckedChangeListener((view, checked) -> emitter.onNext(checked));
            emitter.setCancellable(() -> button.setOnCheckedChangeListener(null));
            emitter.onNext(button.isChecked());
        });
    }

    /** The view's text: the current one on subscription, then each change. */
    public static Observable<CharSequence> textChanges(TextView view) {
        return new TextViewTextObservable(view);
    }

    /** One item per click on the view. */
    public static Observable<Object> clicks(View view) {
        return Observable.create(emitter -> {
            MainThreadDisposable.verifyMainThread();
            view.setOnClickListener(emitter::onNext);
            emitter.setCancellable(() -> view.setOnClickListener(null));
        });
    }

    /** True while every source's latest value is true. */
    @SafeVarargs
    public static Observable<Boolean> allOf(Observable<Boolean>... sources) {
        return Observable.combineLatestArray(sources, values -> {
            for (Object value : values) {
                if (!(Boolean) value) {
                    return false;
                }
            }
            return true;
        });
    }

    /** True while any source's latest value is true. */
    @SafeVarargs
    public static Observable<Boolean> anyOf(Observable<Boolean>... sources) {
        return Observable.combineLatestArray(sources, values -> {
            for (Object value : values) {
                if ((Boolean) value) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * The header title of a pen dose: its units in bold, or "--" units when the dose has an error.
     */
    public static SpannableString formatDoseTitle(float value, Context context, boolean hasDoseError) {
        String amount = hasDoseError ? "--" : NoteFormatter.formatDose(value);
        String unit = context.getString(hasDoseError || value > 1 ? R.string.units_novo : R.string.unit);
        SpannableString title = new SpannableString(amount + " " + unit);
        title.setSpan(new StyleSpan(Typeface.BOLD), 0, amount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return title;
    }

    /**
     * Shows the view (VISIBLE) or takes it out of the layout (GONE).
     */
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The string resource a pen field stores by its resource name (a pen colour or insulin type);
     * the blank string when the name is empty or names no string.
     */
    public static int toStringRes(Context context, String name) {
        int res = name == null || name.isEmpty() ? 0 : context.getResources().getIdentifier(name, "string", context.getPackageName());
        return res != 0 ? res : R.string.blank;
    }

    /**
     * The pen's insulin type as the user reads it: the type's string when stored by resource name,
     * else the stored text itself.
     */
    public static String penInsulinTypeName(com.jaldalin.penabstractionservice.nfc.results.PenData pen, Context context) {
        if (context == null) {
            return pen.getInsulinType();
        }
        int res = toStringRes(context, pen.getInsulinType());
        return res != R.string.blank ? context.getString(res) : pen.getInsulinType();
    }
}
