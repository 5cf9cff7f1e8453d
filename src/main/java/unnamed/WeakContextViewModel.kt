/*
 * View model that holds a drawable, text and visibility as LiveData and passes the context to its
 * base only weakly.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.MutableLiveData
import android.graphics.drawable.Drawable
import java.lang.ref.WeakReference

class WeakContextViewModel : BaseViewModel {

    constructor(context: Context) : super(WeakReference(context))

    val drawable = MutableLiveData<Drawable>()
    /**
     * The text starts empty and the view starts hidden until set.
     */
    val text = MutableLiveData("")
    val visible = MutableLiveData(false)
}
