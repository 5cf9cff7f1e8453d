/*
 * A pen data callback that ignores both its arguments, for callers that need a handler with no
 * effect.
 */
package com.torvodor.app.ui.insulinpens.penlist

import com.jaldalin.penabstractionservice.nfc.results.PenData

object NoOpPenDataCallback : (PenData, Int) -> Unit {
    override fun invoke(penData: PenData, position: Int) {
        // Does Nothing
    }
}
