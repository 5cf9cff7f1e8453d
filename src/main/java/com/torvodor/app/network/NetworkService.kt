package com.torvodor.app.network

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvodor.app.core.App
import com.torvodor.app.types.ConsentsResponse
import com.torvodor.app.upload.UniversalUpload
import io.reactivex.rxjava3.core.Observable
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope
import org.joda.time.LocalDate
import unnamed.ConsentUpdate

/**
 * The app's side of its web service: the account (sign-in, registration, profile, password),
 * consents, uploads and the server configuration. Implemented by NumeraNetworkService.
 */
interface NetworkService {

    /** How a request that returns no data ended. */
    enum class Completion {
        STATUS_COMPLETE;

        companion object {
            /** Successful completion (the same outcome under the name some callers use). */
            @JvmField
            val SUCCESSFUL = STATUS_COMPLETE
        }
    }

    /** The signed-in user's profile as the service returns it. */
    class UserAccountData : Serializable {
        @JvmField @SerializedName("accountId") var accountId: String? = null
        @JvmField @SerializedName("email") var email: String? = null
        @JvmField @SerializedName("firstName") var firstName: String? = null
        @JvmField @SerializedName("lastName") var lastName: String? = null
        @JvmField @SerializedName("country") var country: String? = null
        @JvmField @SerializedName("dateOfBirth") var dateOfBirth: LocalDate? = null
        @JvmField @SerializedName("consents") var consents: ConsentsResponse? = null
        @JvmField @SerializedName("parentFirstName") var parentFirstName: String? = null
        @JvmField @SerializedName("parentLastName") var parentLastName: String? = null
        /** The age below which a user of the account's country counts as a minor. */
        @JvmField @SerializedName("minorRule") var minorRule: Int? = null
    }

    /** 1 when the password is acceptable, otherwise the number of the rule it breaks. */
    fun getPasswordStrength(password: CharSequence?): Int

    fun updateConsent(consent: ConsentUpdate): Observable<Completion>

    fun uploadData(payload: UniversalUpload, context: Context): Observable<Boolean>

    fun register(
        scope: CoroutineScope, context: Context, firstName: String?, lastName: String?,
        guardianFirstName: String?, guardianLastName: String?, password: String?, email: String?,
        dateOfBirth: LocalDate?, countryCode: String?, marketingConsent: Boolean, legalConsent: Boolean
    ): Observable<Boolean>

    fun fetchServerConfig(): Observable<Completion>

    fun authenticate(
        scope: CoroutineScope, context: Context, username: String?, password: String?,
        allowBackfill: Boolean, forceRefresh: Boolean, changeDevice: Boolean
    ): Observable<Boolean>

    fun isLoggedIn(): Boolean

    fun signInAndFetch(
        logger: CoroutineScope, context: Context, first: String?, last: String?, guardianLastName: String?,
        date: LocalDate?, password: String?, guardianFirstName: String?, username: String?, country: String?
    ): Observable<Completion>

    fun requestPasswordReset(email: String?): Observable<Boolean>

    fun getUserProfile(): Observable<UserAccountData>

    fun signOut(): Observable<Completion>

    fun checkConsent(countryCode: String?, dateOfBirth: LocalDate?): Observable<Boolean>

    fun updateDomainData(sensorId: String?): Observable<Completion>

    fun changePassword(newPassword: String?): Observable<Boolean>

    fun checkCurrentConsent(): Observable<Boolean>

    companion object {
        /** Whether a forced sign-out is to be reported to the user (see NumeraNetworkService.handleStatus). */
        @JvmStatic
        fun isAuthEnabled(): Boolean = App.appPrefs.getBoolean("report_newyu_auth", false)
    }
}
