package com.torvodor.app.ui.insulinpens.core

import android.view.View
import android.widget.Button
import android.widget.RadioButton
import androidx.cardview.widget.CardView
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.torvodor.app.insulinpens.models.Pen
import unnamed.PenListHost

/**
 * A page of the insulin pen wizard where the user picks one item of a list (an insulin type, a
 * brand, a color): a radio button in each card, the picked item kept, Next enabled once one is.
 */
abstract class InsulinPenSelectionFragment<T : Pen> : InsulinPenFragment() {
    abstract val hostActivity: PenListHost?
    abstract val binding: ViewDataBinding
    abstract var buttonBlue: Button
    abstract var buttonGrey: Button
    abstract var recyclerView: RecyclerView
    abstract val selectionRadioId: Int
    abstract var selectedItem: T?

    /** The item to show as picked when the list appears. */
    var preselectedItem: T? = null
    var skipPreselection = false
    var isEditMode = false
    private var items: List<T> = emptyList()
    private var adapter: ListAdapter<T, *>? = null

    override val hostListener: PenListHost?
        get() = hostActivity

    /** Picks the item of the clicked card: its radio button is checked, the others are not. */
    open fun onItemClicked(item: T, position: Int, view: CardView) {
        selectedItem = item
        for (i in 0 until recyclerView.childCount) {
            recyclerView.getChildAt(i).findViewById<RadioButton>(selectionRadioId)?.isChecked = false
        }
        view.findViewById<RadioButton>(selectionRadioId)?.isChecked = true
        buttonBlue.isEnabled = true
    }

    fun initAdapter(listAdapter: ListAdapter<T, *>, list: List<T>) {
        adapter = listAdapter
        items = list
        recyclerView.adapter = listAdapter
        updateList()
    }

    /** Shows the items again, the preselected one picked. */
    fun updateList() {
        adapter?.submitList(items)
        preselectedItem?.let { if (!skipPreselection) selectedItem = it }
    }

    /** Runs action with the clicked view each time clicks posts one. */
    fun observeClick(clicks: LiveData<View>, action: (View) -> Unit) {
        clicks.observe(viewLifecycleOwner) { view -> if (view != null) action(view) }
    }
}

/**
 * The pen page of the insulin pen wizard: the user picks a pen model in a list of cards.
 */
abstract class PenSelectionFragment : InsulinPenFragment() {
    abstract fun getBinding(): ViewDataBinding
    abstract fun getButtonGrey(): Button
    abstract fun getButtonBlue(): Button
    abstract fun getSelectionRadioId(): Int
    abstract fun getRecyclerView(): RecyclerView
    abstract fun getSelectedPen(): Pen?
    abstract fun getHostActivity(): PenListHost?
    abstract fun setPen(pen: Pen?)

    override val hostListener: PenListHost?
        get() = getHostActivity()

    @Suppress("UNCHECKED_CAST")
    open suspend fun setupRecyclerView(adapter: unnamed.BaseListAdapter<*>, items: List<*>) {
        getRecyclerView().adapter = adapter
        (adapter as unnamed.BaseListAdapter<Pen>).submitList(items as List<Pen>)
        getButtonBlue().isEnabled = getSelectedPen() != null
    }

    /** Picks the pen of the clicked card. */
    open fun onItemClicked(item: Pen, position: Int, view: CardView) {
        setPen(item)
        val list = getRecyclerView()
        for (i in 0 until list.childCount) {
            list.getChildAt(i).findViewById<RadioButton>(getSelectionRadioId())?.isChecked = false
        }
        view.findViewById<RadioButton>(getSelectionRadioId())?.isChecked = true
        getButtonBlue().isEnabled = true
    }

    fun setOnNextClickListener(button: Button, listener: (View) -> Unit) {
        button.setOnClickListener { if (getSelectedPen() != null) listener(it) }
    }
}
