/*
 * Adapts a Kotlin lambda to View.OnClickListener, passing the clicked view through.
 */
package unnamed

import android.view.View

class ViewClickListener(val action: (View?) -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        this.action(v)
    }
}
