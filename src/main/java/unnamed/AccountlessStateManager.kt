/*
 * Tracks whether the user is signed in, anonymous or accountless, reading through ConsentPrefs and
 * writing through ConsentPreferences and PreferenceStore via a weakly held Context. Switching into
 * accountless mode saves the previous account state, sets the mode, broadcasts an upload-status
 * intent and may schedule an upload; switching back restores the saved state and broadcasts again.
 * Each Context-dependent step is skipped once the weak reference is cleared. The class also keeps
 * per-event counts and logs every currentState assignment through a property delegate.
 */
package unnamed

import android.content.Context
import android.content.Intent
import com.torvodor.app.core.state.AgreementExit
import com.torvodor.app.core.state.AppEventType
import com.torvodor.app.core.state.AppStateValue
import com.torvodor.app.jobs.SignOutUploadJob
import java.lang.ref.WeakReference
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class AccountlessStateManager(context: WeakReference<Context>, private var analytics: Analytics) {
    private var contextRef: WeakReference<Context> = context
    /**
     * Keyed by the event's string form, so each AppEventType value has one running total.
     */
    private var eventCounts: MutableMap<String, Int> = mutableMapOf()
    private var agreementExit: AgreementExit = AgreementExit.NONE
    /**
     * Starts as EXITING; CurrentStateObserver logs the old and new value on each assignment.
     */
    var currentState: AppStateValue by CurrentStateObserver(AppStateValue.EXITING, AppStateValue.EXITING)

    /**
     * True only when the stored account state is "accountless", which setAccountless(true) writes.
     */
    val isAccountless: Boolean
        get() = ConsentPrefs.getAccountState(contextRef.get()) == "accountless"

    @Synchronized
    fun recordEvent(event: AppEventType, count: Int) {
        // Recording one event with counts 2 and then 3 leaves a total of 5; @Synchronized keeps
        // concurrent adds from losing updates.
        if (eventCounts.containsKey("${event}")) {
            val existing = eventCounts["${event}"];
            if (existing != null) {
                eventCounts["${event}"] = existing + count
            }
        } else {
            eventCounts["${event}"] = count
        }
    }

    /** Set while a sign-out is running. */
    var signingOut: Boolean = false

    /** Set while an agreement screen still waits for an answer. */
    var agreementPending: Boolean = false

    /**
     * True while an account flow (creating an account, signing in, going accountless) is running;
     * UNKNOWN is the settled state and EXITING the state before the app has one.
     */
    val isTransitioning: Boolean
        get() = currentState != AppStateValue.UNKNOWN && currentState != AppStateValue.EXITING

    /**
     * A null or blank token counts as no token, as does a cleared Context if getUserToken then
     * returns null.
     */
    fun hasUserToken(): Boolean = !ConsentPrefs.getUserToken(contextRef.get()).isNullOrBlank()

    /** Signed in with an account (a token, not accountless). */
    val isSignedIn: Boolean
        get() = hasUserToken() && !isAccountless

    /**
     * Covers both having no token and being accountless while a token is still stored.
     */
    val isAnonymous: Boolean
        get() = !isSignedIn

    /**
     * In this class only saveAgreementExit changes the in-memory value.
     */
    fun hasAgreementExit(): Boolean = agreementExit != AgreementExit.NONE

    /** Skipping the account means using the app accountless. */
    fun setAccountSkipped(skipped: Boolean) {
        // If the Context is gone the flag is not stored, but setAccountless still runs below and
        // logs its own error.
        contextRef.get()?.let { context ->
            PreferenceStore.edit(context, false)?.putBoolean("account_skipped", skipped)?.apply()
        }
        // Passing false only stores the flag; it does not leave accountless mode.
        if (skipped) {
            setAccountless(true)
        }
    }

    fun setSignInPending(pending: Boolean) {
        contextRef.get()?.let { ConsentPreferences.setSignInPending(it, pending) }
    }

    /**
     * Reads the package-named preferences file; a cleared Context or missing key gives false. This
     * key is separate from the account state isAccountless reads.
     */
    fun readAccountlessState(): Boolean {
        return contextRef.get()?.let { it.getSharedPreferences(it.packageName, Context.MODE_PRIVATE) }?.getBoolean("accountless_state", false)
            ?: false
    }

    fun setAccountless(shouldBeAccountless: Boolean) {
        if (shouldBeAccountless) {
            val context = contextRef.get()
            if (context != null) {
                ConsentPreferences.setAccountlessMode(context, true)
                // Remember the account state that was active before switching
                ConsentPreferences.setPreviousAccountState(context, ConsentPrefs.getAccountState(context))
                // Must follow saving the previous state, otherwise the saved value would already
                // be "accountless".
                ConsentPreferences.setAccountState(context, "accountless")
                val intent = Intent("com.jaldalin.app.us.action.UPLOAD_STATUS_CHANGE")
                context.sendBroadcast(intent)
                // Setting the flag before scheduling means repeated switches schedule
                // SignOutUploadJob only once while the flag stays true.
                if (!ConsentPrefs.isAccountlessUploaded(context)) {
                    ConsentPreferences.setAccountlessUploaded(context, true)
                    SignOutUploadJob.scheduleUpload(context, false)
                } else {
                    Logger.global.info("Already in account-less state, don't upload state change")
                }
                // Sent on every switch into accountless mode, whether or not an upload was
                // scheduled.
                analytics.event("event_sign_out").send()
                Logger.global.debug("Setting to accountless mode")
            } else {
                Logger.global.error("Context was GCd - not enabling accountless")
            }
        } else {
            // Leaving accountless mode clears the mode flag and restores the account state saved
            // on switching; the uploaded flag keeps its value.
            val context = contextRef.get()
            if (context != null) {
                ConsentPreferences.setAccountlessMode(context, false)
                ConsentPreferences.setAccountState(context, ConsentPrefs.getString(context, false, ConsentPrefs.KEY_PREVIOUS_ACCOUNT_STATE))
                analytics.event("event_sign_in").send()
                val intent = Intent("com.jaldalin.app.us.action.UPLOAD_STATUS_CHANGE")
                context.sendBroadcast(intent)
                Logger.global.debug("Back to account mode")
            } else {
                Logger.global.error("Context was GCd - not disabling accountless")
            }
        }
    }

    fun saveAgreementExit(value: AgreementExit) {
        Logger.global.info("agreementExitState: $agreementExit ---> $value")
        agreementExit = value
        // The enum ordinal is stored, so reordering AgreementExit constants changes what saved
        // values mean.
        PreferenceStore.edit(contextRef.get(), false)?.putInt("agreement_exit_state", value.ordinal)?.apply()
    }

    companion object {
        /**
         * Holds the property's initial value, the second argument, and logs every assignment,
         * including one that sets an equal value.
         */
        class CurrentStateObserver(before: AppStateValue, after: AppStateValue) :
            ObservableProperty<AppStateValue>(after) {
            override fun afterChange(
                property: KProperty<*>,
                oldValue: AppStateValue,
                newValue: AppStateValue
            ) {
                Logger.global.info("currentState: $oldValue ---> $newValue")
            }
        }
    }
}
