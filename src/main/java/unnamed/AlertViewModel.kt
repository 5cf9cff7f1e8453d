package unnamed

import android.content.Context
import java.lang.ref.WeakReference

/**
 * Only a weak reference to the context is passed to the base class.
 */
public class AlertViewModel(context: Context) : ContextViewModel(WeakReference(context)) {
    public val messages: StateHolder<String> = StateHolder()

    init {
        // The icon holder is created but not kept
        StateHolder(context.resources.getDrawable(2131231123, context.theme))
    }
}
