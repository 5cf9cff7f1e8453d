/*
 * Supplies a fragment's arguments Bundle on demand, and throws IllegalStateException when the
 * fragment has no arguments set.
 */
package com.torvodor.app.ui.insulinpens.penlist.settings.insulin

import android.os.Bundle
import androidx.fragment.app.Fragment

private class FragmentArgsProvider(private val thisNavArgs: Fragment)
    : () -> Bundle {
    override fun invoke(): Bundle =
        thisNavArgs.arguments ?: throw IllegalStateException(
            "Fragment $thisNavArgs has null arguments")
}
