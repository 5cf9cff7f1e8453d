package com.torvodor.app.insulinpens

import android.content.Context
import android.content.res.Configuration
import java.util.Locale
import com.torvodor.app.core.App
import com.torvodor.app.core.AppError
import unnamed.AppComponent2

/**
 * Insulin brands are stored either as the brand's own name or, for texts the app provides (such
 * as "not listed"), as the name of the string resource.
 */
object InsulinPenUtils {

    /**
     * The brand as shown to the user: a stored resource name becomes its text in the current
     * language, any other brand is shown as stored.
     */
    fun getBrandName(context: Context?, insulinBrand: String?): String? {
        val id = resourceId(context, insulinBrand)
        return if (context != null && id != 0) context.getString(id) else insulinBrand
    }

    /**
     * The brand as uploaded: a stored resource name becomes its English text, so the code does
     * not depend on the phone's language.
     */
    fun getInsulinTypeCode(context: Context, insulinBrand: String?): String? {
        val id = resourceId(context, insulinBrand)
        if (id == 0) return insulinBrand
        val english = Configuration(context.resources.configuration).apply { setLocale(Locale.ENGLISH) }
        return context.createConfigurationContext(english).getString(id)
    }

    /**
     * Whether the signed-in user counts as a minor in their country, asked of the web service from
     * the user's profile. Blocks; a missing sign-in throws NS_INVALID_TOKEN without asking, a refused
     * one or an unreachable service throws an AppError.
     */
    fun isUserAMinor(context: Context?): Boolean = try {
        if (!App.appStateMachine.hasUserToken()) throw AppError(AppError.Reason.NS_INVALID_TOKEN)
        val networkService = (App.appComponent as AppComponent2).networkServiceProvider.get()
        val profile = networkService.getUserProfile().blockingFirst()
        networkService.checkConsent(profile.country, profile.dateOfBirth).blockingFirst(false)
    } catch (e: RuntimeException) {
        throw e as? AppError ?: AppError(AppError.reasonOf(e), e)
    }

    private fun resourceId(context: Context?, name: String?): Int =
        if (context == null || name.isNullOrEmpty()) 0
        else context.resources.getIdentifier(name, "string", context.packageName)
}
