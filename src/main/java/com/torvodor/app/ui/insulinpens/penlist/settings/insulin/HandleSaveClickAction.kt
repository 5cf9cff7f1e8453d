/*
 * Adapts IPSettingsInsulinFragment's save handler into a View-taking function, passing each call
 * straight to onClickSave.
 */
package com.torvodor.app.ui.insulinpens.penlist.settings.insulin

import android.view.View

class HandleSaveClickAction(private val fragment: IPSettingsInsulinFragment) : Function1<View, Unit> {
    override fun invoke(view: View) = fragment.onClickSave(view)
}
