package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import java.lang.ref.WeakReference

class WeakContextViewModel : WeakContextBase {

    /**
     * The context is held only through a WeakReference, so this model does not keep it alive.
     */
    constructor(context: Context) : super(WeakReference(context))

    val drawable = gf<Drawable>()
    val text = gf("")
    val visible = gf(false)
}
