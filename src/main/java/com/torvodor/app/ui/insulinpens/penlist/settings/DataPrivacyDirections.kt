/*
 * Wraps the navigation action and its arguments as NavDirections; toDataPrivacy is the way to get
 * one, since the outer class cannot be constructed.
 */
package com.torvodor.app.ui.insulinpens.penlist.settings

import android.os.Bundle
import androidx.navigation.NavDirections
import com.jaldalin.app.us.R

/** From the pen's about page to the pen data consent, shown to read (nav_graph_insulin_pen_list). */
class DataPrivacyDirections private constructor() {
    data class ToDataPrivacy(val isViewOnly: Boolean) : NavDirections {
        override val actionId: Int
            get() = R.id.action_IPSettingsAboutFragment_to_dataPrivacy

        /**
         * Built anew on each read; the two fixed keys are always true, so only the view-only flag
         * differs between calls.
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                putBoolean("settingsAboutDataPrivacy", isViewOnly)
                putBoolean("isNovoConsent", true)
                putBoolean("returnOnAnswer", true)
            }
    }

    companion object {
        @JvmStatic
        fun toDataPrivacy(isViewOnly: Boolean): NavDirections = ToDataPrivacy(isViewOnly)
    }
}
