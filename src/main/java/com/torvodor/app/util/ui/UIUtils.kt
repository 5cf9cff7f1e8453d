package com.torvodor.app.util.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Shows and hides views of a screen; nothing happens once the screen is finishing.
 */
object UIUtils {
    @JvmStatic
    fun showView(activity: Activity?, view: View) {
        if (activity?.isFinishing != true) view.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hideView(activity: Activity?, view: View) {
        if (activity?.isFinishing != true) view.visibility = View.GONE
    }

    /** Hands each child of the group to the action, in order. */
    @JvmStatic
    fun forEachChild(group: ViewGroup, action: (View) -> Any?) {
        for (index in 0 until group.childCount) action(group.getChildAt(index))
    }

    /** Sets the button's label from the string resource on the scope's (main) thread. */
    @JvmStatic
    fun setButtonText(scope: CoroutineScope, button: Button, textRes: Int) {
        scope.launch { button.setText(textRes) }
    }
}
