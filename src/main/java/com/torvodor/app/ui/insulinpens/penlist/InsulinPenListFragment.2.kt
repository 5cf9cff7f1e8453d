package com.torvodor.app.ui.insulinpens.penlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.jaldalin.app.us.R
import com.torvodor.app.core.App
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity
import com.skydoves.balloon.Balloon
import kotlinx.coroutines.launch
import unnamed.FragmentInsulinPenListBinding
import unnamed.InsulinPenListAdapter

class InsulinPenListFragment : Fragment() {
    internal lateinit var binding: FragmentInsulinPenListBinding
    private var balloon: Balloon? = null
    private var recyclerView: RecyclerView? = null
    internal var adapter: InsulinPenListAdapter? = null

    /**
     * Null when hosted by any other activity, so the toolbar setup below is then skipped.
     */
    private val hostActivity by lazy { activity as? InsulinPenListActivity }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentInsulinPenListBinding.inflate(inflater)

        hostActivity?.setupToolbar(false, R.string.novo_menuItem_insulinPens, null)
        // Skipped when there is no pen database; the listener restyles the add button on every
        // count change.
        App.penDatabase?.observePenCount(lifecycleScope, AddPenCountListener(this@InsulinPenListFragment))

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume so the list reloads after returning from another screen.
        lifecycleScope.launch {
            setupRecyclerView(this@InsulinPenListFragment)
        }
    }

    private suspend fun updateList() {
        recyclerView?.adapter = adapter
        // Only active pens are listed.
        adapter?.submitList(App.penRepository?.fetchAllDevices()?.filter { it.isActive })
        adapter?.notifyDataSetChanged()
    }

    companion object {
        suspend fun updateLastScanTimeIfOnPenList(fragmentManager: FragmentManager) {
            // Only the last child of the nav host is checked; if another screen is on top, nothing
            // is refreshed.
            val fragment = (fragmentManager.findFragmentById(R.id.nav_host_fragment_insulin_pen_list) as? NavHostFragment)
                ?.childFragmentManager?.fragments?.last()
            (fragment as? InsulinPenListFragment)?.updateList()
        }
    }
}
