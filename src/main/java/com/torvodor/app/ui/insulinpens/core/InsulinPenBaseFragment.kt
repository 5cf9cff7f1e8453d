package com.torvodor.app.ui.insulinpens.core

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.jaldalin.app.us.R
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity

/**
 * A page of the pen list's navigation graph (pen settings and help), shown in
 * InsulinPenListActivity, which owns the toolbar.
 */
abstract class InsulinPenBaseFragment : Fragment() {
    /**
     * Shows the host's toolbar with this title (by default the pen settings title, with the back
     * arrow); with the back arrow, a tap on it navigates up.
     */
    fun setupToolbar(showBackBtn: Boolean = true, titleResId: Int = R.string.novo_insulinPenSettings_title) {
        (activity as? InsulinPenListActivity)?.setupToolbar(showBackBtn, titleResId, findNavController())
    }
}
