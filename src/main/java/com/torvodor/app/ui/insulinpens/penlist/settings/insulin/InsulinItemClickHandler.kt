/*
 * Handles a tap on an insulin brand card shown in three lists: rapid-acting, long-acting and
 * other. The handler class passes each call to onItemClicked, which finds the tapped card by its
 * position and brand text, stores the brand and its type on the fragment, and turns the card's
 * radio on. It then runs disableCard over all three lists to disable and dim the other cards.
 */
package com.torvodor.app.ui.insulinpens.penlist.settings.insulin

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.core.view.forEachIndexed
import com.jaldalin.app.us.R
import com.torvodor.app.insulinpens.models.InsulinBrand
import com.torvodor.app.insulinpens.models.InsulinType

/**
 * Invoking an instance calls the fragment's onItemClicked with the same brand and index.
 */
class InsulinItemClickHandler(val fragment: IPSettingsInsulinFragment) :
    ((InsulinBrand?, Int) -> Unit) by fragment::onItemClicked

private typealias DisableCardAction =
    ((index: Int?, view: View) -> Unit)

private fun IPSettingsInsulinFragment.disableCard(
    viewGroup: ViewGroup,
    index: Int
) {
    // The card showing the selected brand is left alone. Every other card is disabled and its
    // radio reset. Children that are not ConstraintLayout compare as null.
    val action: DisableCardAction = { position, v ->
        if (selectedBrand?.text != (v as? ConstraintLayout)?.let { it.getInsulinBrandText() }) {
            var factor = 0.5f
            v.isEnabled = false
            v.findViewById<ImageView>(radioId)?.run {
                setImageResource(R.drawable.ic_radio_unselected)
            }
            // Cards at other positions drop to half opacity at once; a card at the tapped index
            // animates to full opacity instead.
            if (position != index) {
                v.alpha = factor
            } else {
                factor = 1F
            }
            v.animate().alpha(factor)
        }
    }
    viewGroup.forEachIndexed(action)
}

fun IPSettingsInsulinFragment.onItemClicked(brand: InsulinBrand?, index: Int) {

    val listTypes = listOf(
        InsulinType.Types.RAPID_ACTING,
        InsulinType.Types.LONG_ACTING,
        InsulinType.Types.OTHER
    )

    // The index is matched against each list's attached ConstraintLayout rows, not its full item
    // list.
    val rapid = recyclerViewRapidActing.children.filterIsInstance<ConstraintLayout>().toList()
    val long = recyclerViewLongActing.children.filterIsInstance<ConstraintLayout>().toList()
    val other = recyclerViewOther.children.filterIsInstance<ConstraintLayout>().toList()
    val rv = listOf(rapid, long, other)

    // Get the one clicked, first search in rapid, then long, then other
    val clickedType = listTypes.firstOrNull {
        // Example: a tap at index 2 in the long-acting list fails against rapid's third row,
        // matches long's, and gives LONG_ACTING; with no match, the type and radio stay unchanged.
        val view = rv[listTypes.indexOf(it)].getOrNull(index)
        view?.let { v -> v.getInsulinBrandText() } == brand?.text
    }
    val vv: ConstraintLayout? = clickedType?.let {
        selectedInsulinType = it.create(requireContext())
        rv[listTypes.indexOf(it)].getOrNull(index)
    }
    vv?.findViewById<ImageView>(radioId)?.setImageResource(R.drawable.ic_radio_on)
    // Set before the disable pass, which spares only the card matching this brand.
    selectedBrand = brand

    if (selectedBrand?.text == brand?.text) {
        // Disable the cards in all three lists
        disableCard(
            recyclerViewRapidActing,
            index
        )
        disableCard(
            recyclerViewLongActing,
            index
        )
        disableCard(
            recyclerViewOther,
            index
        )
    }

}
