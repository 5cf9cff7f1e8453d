package com.torvodor.app.controllers.settings

import android.content.Context
import com.torvodor.app.core.App
import com.torvodor.app.core.ConfigTag
import com.torvodor.app.network.NetworkService
import unnamed.ConsentPrefs

/**
 * Which agreement screens the user still has to see.
 */
object LicenseAgreementsController {
    /**
     * The insulin pen data consent is asked of a signed-in user, where the app has the insulin
     * pen feature, as long as the user has not answered it.
     */
    @JvmStatic
    fun shouldShowNovoConsent(networkService: NetworkService?, context: Context): Boolean =
        App.configManager.getBooleanConfig(ConfigTag.InsulinPenFeature) &&
            networkService?.isLoggedIn() == true &&
            ConsentPrefs.getPenConsent(context).isEmpty()
}
