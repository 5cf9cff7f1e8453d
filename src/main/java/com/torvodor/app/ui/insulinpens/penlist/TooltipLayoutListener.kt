/*
 * Shows a one-time tooltip balloon over the info button of the first pen in the list. On the first
 * layout pass it starts a coroutine, waits the given delay and then reads a preference flag. If
 * the flag is unset and rows exist, it queries for the first pen's serial number. A non-empty
 * result marks the tooltip as viewed instead of showing it; otherwise the balloon is shown and
 * kept on the fragment.
 */
package com.torvodor.app.ui.insulinpens.penlist

import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.jaldalin.app.us.R
import com.torvodor.app.core.App
import unnamed.ConsentPreferences
import unnamed.InsulinPenListAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TooltipLayoutListener(
    private val anchorView: RecyclerView,
    private val scope: CoroutineScope,
    private val delayMillis: Long,
    private val fragment: InsulinPenListFragment,
    private val recyclerView: RecyclerView,
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        scope.launch {
            delay(delayMillis)
            // With no fragment context the preferences are null and the flag counts as unset.
            val sharedPreferences = fragment.context?.getSharedPreferences(
                fragment.context?.packageName,
                Context.MODE_PRIVATE
            )
            val didViewTool =
                sharedPreferences?.getBoolean("did_user_view_pen_tooltip", false) ?: false
            if (!didViewTool) {
                // With no rows laid out nothing is shown, and no later layout retries.
                if (recyclerView.childCount > 0) {
                    // The tooltip points at the info button of the first pen in the list.
                    val viewHolder =
                        recyclerView.findViewHolderForAdapterPosition(0) as InsulinPenListAdapter.InsulinPenViewHolder
                    val anchorView = viewHolder.itemView.findViewById<View>(
                        R.id.imageButton_insulinPen_info
                    ) as View
                    // A null repository yields null, counted as size 0, so the balloon shows.
                    val penDevices = App.penRepository?.let { fetchTooltipDoses(it, viewHolder.binding.serialNumber, true) }
                    if ((penDevices?.size ?: 0) > 0) {
                        ConsentPreferences.setPenTooltipViewed(fragment.context, true)
                    } else {
                        val balloon = fragment.createBalloon()
                        // For example, an 90 px tall button gives a 30 px vertical offset.
                        val offsetY = anchorView.measuredHeight / 3
                        val offsetX = 0
                        balloon.showAlignTop(anchorView, offsetX, offsetY)
                        this@TooltipLayoutListener.fragment.balloon = balloon
                    }
                }
            }
        }
        // Runs before the launched coroutine resumes, so later layouts never relaunch it; this
        // uses the constructor's anchorView, not the local one.
        anchorView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
