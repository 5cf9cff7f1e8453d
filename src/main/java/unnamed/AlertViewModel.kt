package unnamed

import android.content.Context
import androidx.lifecycle.MutableLiveData
import java.lang.ref.WeakReference

/**
 * Only a weak reference to the context is passed to the base class.
 */
public class AlertViewModel(context: Context) : BaseViewModel(WeakReference(context)) {
    public val messages: MutableLiveData<String> = MutableLiveData()

    init {
        // The icon holder is created but not kept
        MutableLiveData(context.resources.getDrawable(2131231123, context.theme))
    }
}
