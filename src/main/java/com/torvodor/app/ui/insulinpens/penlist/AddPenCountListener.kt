/*
 * Restyles the pen list's add button from a pen count. It sets the plus icon, then on the main
 * dispatcher either greys out and disables the button, or turns it blue and wires a click that
 * opens the pen wizard with the adapter's current list.
 */
package com.torvodor.app.ui.insulinpens.penlist

import android.content.Intent
import android.graphics.drawable.Drawable
import androidx.lifecycle.lifecycleScope
import com.jaldalin.app.us.R
import com.torvodor.app.ui.insulinpens.InsulinPenWizardActivity
import com.torvodor.app.util.extensions.Direction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.startActivityWithDirection

class AddPenCountListener(private val fragment: InsulinPenListFragment) : (Int) -> Unit {
    override fun invoke(penCount: Int) {
        val addPenIcon: Drawable? = fragment.resources.getDrawable(R.drawable.ic_plus, null)

        // Runs in the fragment's lifecycle scope on the main dispatcher, so the view is changed on
        // the UI thread and the work ends with the fragment.
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            val addPenButton = fragment.binding.insulinPenListButtonAddPen

            addPenButton.setCompoundDrawablesWithIntrinsicBounds(addPenIcon, null, null, null)

            // At ten or more pens the add button is greyed out and disabled
            addPenButton.isClickable = when (penCount >= 10) {
                // The when's value becomes isClickable: a penCount of 10 takes this branch and
                // gives false, while 9 gives true.
                true -> {
                    addPenButton.setTextColor(addPenButton.resources.getColor(R.color.bg_grey_button_disabled, null))
                    addPenIcon?.setTint(addPenButton.resources.getColor(R.color.bg_grey_button_disabled, null))
                    false
                }
                else -> {
                    addPenButton.setTextColor(addPenButton.resources.getColor(R.color.blue, null))

                    addPenButton.setOnClickListener {
                        // The list is copied into an ArrayList for the extra; if the adapter or
                        // its list is null, a click does nothing.
                        fragment.adapter?.currentList?.apply {
                            startActivityWithDirection(
                                Intent(fragment.activity, InsulinPenWizardActivity::class.java)
                                    .putExtra("EXTRA_GO_IP_LIST_ON_BACK", true)
                                    .putExtra("EXTRA_PEN_DATA_LIST", ArrayList(this)),
                                fragment.activity,
                                direction = Direction.BACKWARD
                            )
                        }
                    }

                    true
                }
            }
        }
    }
}
