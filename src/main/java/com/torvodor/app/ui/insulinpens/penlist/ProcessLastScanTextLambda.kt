/*
 * Wraps the fragment's last-scan-text handler as a plain (pen, binding) callback that runs the
 * handler in a coroutine tied to the fragment's lifecycle.
 */
package com.torvodor.app.ui.insulinpens.penlist

import androidx.lifecycle.lifecycleScope
import com.jaldalin.penabstractionservice.nfc.results.PenData
import kotlinx.coroutines.launch
import unnamed.ListItemInsulinPenBinding

internal class ProcessLastScanTextLambda(
    private val fragment: InsulinPenListFragment
) : Function2<PenData, ListItemInsulinPenBinding, Unit> {
    override fun invoke(pen: PenData, binding: ListItemInsulinPenBinding) {
        fragment.lifecycleScope.launch {
            // processLastScanText() yields a function, which is then applied to these arguments.
            fragment.processLastScanText()(pen, binding)
        }
    }
}
