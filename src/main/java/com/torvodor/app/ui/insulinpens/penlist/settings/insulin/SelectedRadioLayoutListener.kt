/*
 * Runs on layout of one insulin list and turns on the radio image in every row whose brand text
 * equals the fragment's selected brand.
 */
package com.torvodor.app.ui.insulinpens.penlist.settings.insulin

import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.forEach
import androidx.recyclerview.widget.RecyclerView
import com.jaldalin.app.us.R

internal class SelectedRadioLayoutListener(private val recyclerView: RecyclerView,
                                           private val fragment: IPSettingsInsulinFragment)
    : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Only child views currently attached are visited, and each must be a ConstraintLayout, or
        // the cast below throws.
        recyclerView.forEach { viewChild ->

            val itemLayout = viewChild as ConstraintLayout
            val previouslySelectedText = fragment.run { itemLayout.getInsulinBrandText() }

            if (previouslySelectedText == fragment.selectedBrand?.text)
                itemLayout.findViewById<ImageView>(fragment.radioId)
                    ?.setImageResource(R.drawable.ic_radio_on)
        }
    }

}
