package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import com.jaldalin.app.us.R
import java.lang.ref.WeakReference

/**
 * The base gets only a weak reference. The context is held strongly just during construction, to
 * resolve icon and iconColor.
 */
class ContextAwareViewModel(context: Context) : BaseViewModel(WeakReference(context)) {
    val isLoading = MutableLiveData(false)
    val isVisible = MutableLiveData(true)
    val isEnabled = MutableLiveData(false)
    val title = MutableLiveData("")
    val subtitle = MutableLiveData("")
    val message = MutableLiveData("")
    val buttonText = MutableLiveData("")

    /**
     * These have no initial value, so observers get nothing until one is set.
     */
    val startAction = MutableLiveData<ViewAction<View>>()
    val endAction = MutableLiveData<ViewAction<View>>()

    val icon = MutableLiveData<Drawable>(getDrawable(R.drawable.button_white_bordered, context))
    val iconColor = MutableLiveData(getColor(R.color.grey_subtext, context))
}
