package com.torvodor.app.ui.insulinpens.core

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import unnamed.PenListHost

/**
 * A page of the insulin pen screens, shown in a host (PenListHost) that owns the toolbar and the
 * navigation.
 */
abstract class InsulinPenFragment : Fragment() {
    /** The host, null when the fragment is shown elsewhere. */
    open val hostListener: PenListHost? = null

    fun showNavigation() {
        hostListener?.setBottomNavVisible(true)
    }

    fun hideNavigation() {
        hostListener?.setBottomNavVisible(false)
    }

    /** The page is left: the host takes its toolbar back. */
    fun onExitScreen() {
        hostListener?.leaveFragment(this)
    }

    fun componentActivity(): ComponentActivity? = activity as? ComponentActivity
}
