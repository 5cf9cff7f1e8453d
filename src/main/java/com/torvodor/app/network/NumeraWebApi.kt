/*
 * Declares the web service's HTTP calls for Retrofit and the JSON bodies they send and receive,
 * which Gson maps by their SerializedName keys. Calls for a signed-in user take a body built on
 * BaseParameters, so domain, gateway type and user token travel with each. Sign-in and
 * registration take their own bodies, which carry no token and get one back in
 * AuthenticationResult. Each call's Observable yields a NumeraResponse, and the caller checks its
 * status before using the result.
 */
package com.torvodor.app.network

import com.google.gson.annotations.SerializedName
import com.torvodor.app.types.ConsentsResponse
import com.torvodor.app.upload.UniversalUpload
import io.reactivex.rxjava3.core.Observable
import org.joda.time.LocalDate
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import unnamed.RegisterConsents

/**
 * The web service's HTTP interface (Retrofit). Every answer is a NumeraResponse: a status, 0 for
 * success, and the result.
 */
interface NumeraWebApi {

    /**
     * The fields are private and written by Gson. The class has a no-argument constructor, so the
     * initializers run: a body without "status" reads as 0, the success value.
     */
    open class NumeraResponse<T> {
        @SerializedName("status") private var status: Int = 0
        @SerializedName("result") private var result: T? = null

        fun getStatus(): Int = status

        /**
         * T is erased, so this cast checks nothing at run time. It hands back whatever Gson parsed
         * for the call's declared type, and that can be null when the body has no "result".
         */
        fun getResult(): T = result as T
    }

    /** Fields every request of a signed-in user carries. */
    open class BaseParameters {
        @JvmField @SerializedName("domain") var domain: String? = null
        @JvmField @SerializedName("gatewayType") var gatewayType: String? = null
        @JvmField @SerializedName("userToken") var userToken: String? = null
    }

    /**
     * Not built on BaseParameters. It repeats domain and gatewayType but has no userToken, because
     * this request is what obtains one.
     */
    class AuthenticateParameters {
        @JvmField @SerializedName("domain") var domain: String? = null
        @JvmField @SerializedName("gatewayType") var gatewayType: String? = null
        @JvmField @SerializedName("userName") var userName: String? = null
        @JvmField @SerializedName("password") var password: String? = null
        @JvmField @SerializedName("applicationId") var applicationId: String? = null
        @JvmField @SerializedName("setDevice") var setDevice: Boolean = false
        @JvmField @SerializedName("appCultureCode") var appCultureCode: String? = null
    }

    /**
     * Like AuthenticateParameters, it carries no token. The service's answer is an
     * AuthenticationResult, the same type a sign-in returns.
     */
    class RegisterParameters {
        @JvmField @SerializedName("domain") var domain: String? = null
        @JvmField @SerializedName("gatewayType") var gatewayType: String? = null
        @JvmField @SerializedName("firstName") var firstName: String? = null
        @JvmField @SerializedName("lastName") var lastName: String? = null
        @JvmField @SerializedName("guardianFirstName") var guardianFirstName: String? = null
        @JvmField @SerializedName("guardianLastName") var guardianLastName: String? = null
        @JvmField @SerializedName("userName") var userName: String? = null
        @JvmField @SerializedName("password") var password: String? = null
        @JvmField @SerializedName("email") var email: String? = null
        @JvmField @SerializedName("domainData") var domainData: String? = null
        @JvmField @SerializedName("country") var country: String? = null
        @JvmField @SerializedName("crmAgreement") var crmAgreement: Boolean = false
        @JvmField @SerializedName("dateOfBirth") var dateOfBirth: LocalDate? = null
        @JvmField @SerializedName("applicationId") var applicationId: String? = null
        @JvmField @SerializedName("appCultureCode") var appCultureCode: String? = null
        @JvmField @SerializedName("phoneCultureCode") var phoneCultureCode: String? = null
        @JvmField @SerializedName("consents") var consents: RegisterConsents? = null
    }

    /** The token of a sign-in (or registration). */
    open class AuthenticationData {
        @JvmField @SerializedName("userToken") var userToken: String? = null
    }

    /**
     * Inherits userToken from AuthenticationData. It is the result type of authenticate, register
     * and updateDomainData.
     */
    class AuthenticationResult : AuthenticationData() {
        @JvmField @SerializedName("accountId") var accountId: String? = null
        @JvmField @SerializedName("registerAccountID") var registerAccountID: String? = null
        @JvmField @SerializedName("email") var email: String? = null
        @JvmField @SerializedName("firstName") var firstName: String? = null
        @JvmField @SerializedName("lastName") var lastName: String? = null
        @JvmField @SerializedName("country") var country: String? = null
        @JvmField @SerializedName("dateOfBirth") var dateOfBirth: LocalDate? = null
        @JvmField @SerializedName("consents") var consents: ConsentsResponse? = null
        @JvmField @SerializedName("domainData") var domainData: String? = null
    }

    class UpdateConsentParameters : BaseParameters() {
        @JvmField @SerializedName("consent") var consent: Boolean = false
        @JvmField @SerializedName("type") var type: String? = null
    }

    /**
     * Adds no field to BaseParameters. The separate type only names what the profile call takes.
     */
    class GetProfileParameters : BaseParameters()

    class SignOutParameters : BaseParameters()

    class DomainDataUpdateParameters : BaseParameters() {
        @JvmField @SerializedName("domainData") var domainData: String? = null
    }

    class ChangePasswordParameters : BaseParameters() {
        @JvmField @SerializedName("userName") var userName: String? = null
        @JvmField @SerializedName("password") var password: String? = null
    }

    /**
     * Only a namespace, so the upload body reads as UploadData.Parameters.
     */
    class UploadData {
        class Parameters : BaseParameters() {
            @JvmField @SerializedName("deviceData") var deviceData: UniversalUpload? = null
        }
    }

    /**
     * consentRequired starts false, so an answer without that key reads as no consent required.
     */
    class ConsentCheck {
        @SerializedName("consentRequired") private var consentRequired: Boolean = false

        fun getConsentRequired(): Boolean = consentRequired
    }

    @POST("auth/authenticate")
    fun authenticate(@Body parameters: AuthenticateParameters): Observable<NumeraResponse<AuthenticationResult>>

    @POST("auth/register")
    fun register(@Body parameters: RegisterParameters): Observable<NumeraResponse<AuthenticationResult>>

    /**
     * Everything goes in query parameters of a POST with no body, and no token is sent, since the
     * user resetting a password is not signed in.
     */
    @POST("auth/password/reset")
    fun resetPassword(
        @Query("domain") domain: String?, @Query("gatewayType") gatewayType: String?, @Query("email") email: String?
    ): Observable<NumeraResponse<Any>>

    @POST("auth/signout")
    fun signOut(@Body parameters: SignOutParameters): Observable<NumeraResponse<Any>>

    /**
     * A POST rather than a GET, because the token travels in the JSON body, as for the other
     * BaseParameters calls.
     */
    @POST("user/profile")
    fun getProfile(@Body parameters: GetProfileParameters): Observable<NumeraResponse<NetworkService.UserAccountData>>

    @POST("user/consent")
    fun updateConsent(@Body parameters: UpdateConsentParameters): Observable<NumeraResponse<Any>>

    /**
     * Answers with an AuthenticationResult, like sign-in, rather than with an empty result.
     */
    @POST("user/domaindata")
    fun updateDomainData(@Body parameters: DomainDataUpdateParameters): Observable<NumeraResponse<AuthenticationResult>>

    @POST("user/password")
    fun changePassword(@Body parameters: ChangePasswordParameters): Observable<NumeraResponse<Any>>

    @POST("upload/data")
    fun uploadData(@Body parameters: UploadData.Parameters): Observable<NumeraResponse<Any>>

    /**
     * Both values fill URL path segments. Retrofit rejects a null path value, so both arguments
     * must be set.
     */
    @GET("config/{domain}/{gatewayType}")
    fun getServerConfig(@Path("domain") domain: String?, @Path("gatewayType") gatewayType: String?): Observable<NumeraResponse<Any>>

    /**
     * dateOfBirth is a String here, not a LocalDate as in the bodies, so the caller chooses its
     * text form. No token is sent with this check.
     */
    @GET("consent/check")
    fun checkConsent(
        @Query("gatewayType") gatewayType: String?, @Query("country") countryCode: String?, @Query("dateOfBirth") dateOfBirth: String?
    ): Observable<NumeraResponse<ConsentCheck>>
}
