package com.torvodor.app.util.extensions

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView

/**
 * Runs action once, as soon as the list shows rows: now when it already does, else after the
 * layout pass that first lays rows out.
 */
fun RecyclerView.doOnceIsNotEmpty(action: () -> Unit) {
    if (childCount > 0) {
        action()
        return
    }
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (childCount > 0) {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                action()
            }
        }
    })
}
