package unnamed

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import com.torvodor.app.util.extensions.Direction
import com.torvodor.app.util.extensions.setTransition
import com.torvodor.app.util.extensions.startWithDirection
import io.reactivex.rxjava3.disposables.Disposable
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * Small helpers the app's screens share: colours, screen changes, dialogs, subscriptions, time.
 */
object ColorUtils {

    /** The colour of the resource in the context's theme. */
    @JvmStatic
    fun resolveColor(colorRes: Int, context: Context): Int = context.getColor(colorRes)

    /** The constant stored as the number (null when none is). */
    @JvmStatic
    fun <T> fromSerializedValue(number: Number?, values: Array<T>): T? where T : Enum<T>, T : IdentifiedEnum =
        if (number == null) null else values.firstOrNull { it.serializedValue == number.toInt() }

    /** The clock's current time in its time zone. */
    @JvmStatic
    fun now(clock: AlarmSettings): DateTime =
        DateTime(clock.currentDate(), DateTimeZone.forTimeZone(clock.currentTimeZone()))

    @JvmStatic
    fun <T> toArrayList(list: List<T>): ArrayList<T> = ArrayList(list)

    /** Opens the screen with the direction's slide. */
    @JvmStatic
    fun navigate(intent: Intent?, activity: Activity?, direction: Direction) = intent.startWithDirection(activity, direction)

    @JvmStatic
    fun startActivityWithDirection(intent: Intent?, activity: Activity?, direction: Direction) =
        intent.startWithDirection(activity, direction)

    /** Notes the transition on the intent (see Direction) without starting it. */
    @JvmStatic
    fun addTransitionExtras(intent: Intent, direction: Direction, source: String?, duration: Int): Intent =
        intent.setTransition(direction, source, duration)

    /** Dismisses the dialog if it is showing; the reason is logged. */
    @JvmStatic
    fun dismissDialog(dialog: Dialog?, reason: String?) {
        if (dialog != null && dialog.isShowing) {
            Logger.tree.debug("Dismissing dialog: %s", reason)
            dialog.dismiss()
        }
    }

    /** Disposes the subscription unless it is null or already disposed. */
    @JvmStatic
    fun disposeQuietly(disposable: Disposable?) {
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }
    }
}
