package com.torvodor.app.util.ui

import android.app.Activity
import android.view.View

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
}
