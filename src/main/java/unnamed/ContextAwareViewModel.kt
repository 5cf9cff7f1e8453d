/*
 * Exposes observable state for a shared screen layout, with extra groups of fields for selection
 * pages and a brand page. Views observe the values and post back clicks and actions. The context
 * reaches the base class only as a weak reference. It is used directly only while the object is
 * built, to resolve the initial icon and its color.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.jaldalin.app.us.R
import java.lang.ref.WeakReference

class ContextAwareViewModel(context: Context) : BaseViewModel(WeakReference(context)) {
    val isLoading = MutableLiveData(false)
    val isVisible = MutableLiveData(true)
    val isEnabled = MutableLiveData(false)
    val title = MutableLiveData("")
    val subtitle = MutableLiveData("")
    val message = MutableLiveData("")
    val buttonText = MutableLiveData("")

    val startAction = MutableLiveData<ViewAction<View>>()
    val endAction = MutableLiveData<ViewAction<View>>()

    /**
     * Starts as a white bordered button drawable resolved from the given context.
     */
    val icon = MutableLiveData<Drawable>(getDrawable(R.drawable.button_white_bordered, context))
    val iconColor = MutableLiveData(getColor(R.color.grey_subtext, context))

    /** The selection pages: the Next button's look, the list, the toolbar's texts and the clicks. */
    val color = MutableLiveData<Drawable>()
    /**
     * This has no initial value, so observers receive nothing until a value is set.
     */
    val buttonBlueTextColor = MutableLiveData<Int>()
    val insulinList = MutableLiveData(false)
    val toolbarText = MutableLiveData("")
    val toolbarNavButton = MutableLiveData(false)
    val secondToolbarText = MutableLiveData(false)
    val textGrey = MutableLiveData("")
    val textBlue = MutableLiveData("")
    val score = MutableLiveData("")
    /**
     * Holds the last clicked View, and LiveData delivers it again to any observer that subscribes
     * later.
     */
    val blueButtonClicked = MutableLiveData<View>()
    val greyButtonClicked = MutableLiveData<View>()

    /** The brand page: its two buttons, its title and its top text. */
    val primaryButtonVisible = MutableLiveData(false)
    val primaryButtonText = MutableLiveData<String?>("")
    val secondaryButtonVisible = MutableLiveData(false)
    val secondaryButtonText = MutableLiveData<String?>("")
    /**
     * Nullable and with no initial value, so observers must handle null.
     */
    val secondaryButtonBackground = MutableLiveData<Drawable?>()
    val secondaryButtonTextColor = MutableLiveData<Int>()
    val titleText = MutableLiveData<String?>("")
    val titleVisible = MutableLiveData(false)
    val topText = MutableLiveData<String?>("")
}
