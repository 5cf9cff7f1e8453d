package unnamed

import android.view.View

/** A settings row's long press when the row sets none: not handled, so the press goes on as usual. */
object DefaultLongClickListener : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean = false
}
