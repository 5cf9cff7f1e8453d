/*
 * Single-method callback receiving the View that was clicked.
 */
package unnamed

import android.view.View

interface ViewClickListener2 {
    fun onClick(view: View)
}
