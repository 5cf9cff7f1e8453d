/*
 * Prepares a RecyclerView as a vertical list of insulin brands with dividers, binds the adapter,
 * submits the items and shows the view.
 */
package com.torvodor.app.ui.insulinpens.penlist.settings.insulin

import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvodor.app.insulinpens.models.InsulinBrand
import unnamed.BrandListAdapter

fun RecyclerView.setup(
    adapter: BrandListAdapter,
    items: List<InsulinBrand>
) {
    val verticalLinearLayoutManager = LinearLayoutManager(context)
    layoutManager = verticalLinearLayoutManager
    val dividerItemDecoration = DividerItemDecoration(
        context,
        verticalLinearLayoutManager.orientation
    )
    // Each call appends another divider, so calling setup twice on one view stacks them.
    addItemDecoration(dividerItemDecoration)
    this.adapter = adapter
    adapter.submitList(items)
    visibility = View.VISIBLE
}
