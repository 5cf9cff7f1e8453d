/*
 * Handles the next button on the activity's coroutine scope. It trims the agreement list, sets the
 * app state to account creation, and moves forward to the agreement screen with the
 * registration-landing exit and this screen as the source.
 */
package com.torvodor.app.ui.setup

import com.torvodor.app.core.App
import com.torvodor.app.core.state.AgreementExit
import com.torvodor.app.core.state.AppStateValue
import com.torvodor.app.network.AgreementType
import com.torvodor.app.types.ActivitySource
import com.torvodor.app.ui.settings.AgreementView
import com.torvodor.app.util.extensions.Direction
import kotlinx.coroutines.launch
import unnamed.ColorUtils

fun CountrySelectionActivity.nextClicked(activity: CountrySelectionActivity) {
    launch {
        // takeWhile stops at the first HIPAA or RWE agreement, so that one and everything after it
        // are dropped; for example [A, HIPAA, B] becomes [A]. A null list stays null.
        val agreements = agreements
            ?.takeWhile { it.type != AgreementType.HIPAA && it.type != AgreementType.RWE }
            ?.toList()
            ?.let { ColorUtils.toArrayList(it) }

        App.appStateMachine.currentState = AppStateValue.ACCOUNT_CREATE

        val intent = AgreementView.createIntent(
            activity,
            agreements,
            AgreementExit.REGISTRATION_LANDING,
            false,
            ActivitySource.COUNTRY_SELECTION_ACTIVITY)

        // If createIntent returns null, no navigation happens.
        intent?.let {
            ColorUtils.navigate(
                it,
                activity,
                Direction.FORWARD)
        }
    }
}
