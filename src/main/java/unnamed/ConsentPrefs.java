package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.jaldalin.penabstractionservice.nfc.results.PenScanResults;
import com.torvodor.app.types.ConsentStatus;
import com.torvodor.app.types.ConsentsResponse;
import com.torvodor.app.ui.insulinpens.EditInsulinMode;

/**
 * Reads the account, consent and token state the app keeps in its preferences. The user's tokens
 * are in the secure file (see PreferenceStore); ConsentPreferences writes what is read here.
 */
public final class ConsentPrefs {
    static final String KEY_USER_TOKEN = "KEY_USER_TOKEN";
    static final String KEY_USER_TOKEN_PREVIOUS = "KEY_USER_TOKEN_PREVIOUS";
    static final String KEY_USER_TOKEN_LEGACY = "KEY_USER_TOKEN_LEGACY";
    static final String KEY_ACCOUNT_STATE = "account_state";
    static final String KEY_PREVIOUS_ACCOUNT_STATE = "previous_account_state";
    static final String KEY_ACCOUNT_TYPE = "account_type";
    static final String KEY_ACCOUNTLESS_STATE = "accountless_state";
    static final String KEY_ACCOUNTLESS_UPLOADED = "accountless_uploaded";
    static final String KEY_EARLY_TERMINATION = "found_early_termination";
    static final String KEY_LAST_UPLOAD_VERSION = "KEY_LAST_VERSION_THAT_COMPLETED_UPLOAD";
    static final String KEY_LAST_INSTALLED_VERSION = "last_installed_version";
    static final String KEY_LEGACY_ALARMS = "did_last_version_had_alarms_enabled";
    static final String KEY_ALARMS_ENABLED = "alarms_enabled";
    static final String KEY_ALARM_TUTORIAL = "alarm_tutorial_completed_once";
    static final String KEY_DND_ACCESS_ASKED = "dnd_access_requested";
    static final String KEY_CONSENT_CHECK = "consent_check_required";
    static final String KEY_HIPAA_STATUS = "hipaa_acceptance_status";
    static final String KEY_RWE_STATUS = "rwe_acceptance_status";
    static final String KEY_HIPAA_CONSENT = "pending_hipaa_consent";
    static final String KEY_RWE_CONSENT = "pending_rwe_consent";
    static final String KEY_PEN_CONSENT = "pending_pen_consent";
    static final String KEY_NOVO_CONSENT = "pref_novo_consent";
    static final String KEY_SKIPPED_REGISTRATION = "skipped_registration";
    static final String KEY_PEN_CONSENT_RESPONSE = "pen_consent_response";
    static final String KEY_PEN_CONSENT_USER = "pen_consent_user";
    static final String KEY_PEN_CONSENT_PENDING = "pen_consent_pending";
    static final String KEY_PEN_CONSENT_ANSWERED = "pen_consent_answered";
    static final String KEY_REGISTERED = "registered";
    static final String KEY_DATA_SHARING_CONSENT = "data_sharing_consent";
    static final String KEY_MARKETING_CONSENT = "marketing_consent";
    static final String KEY_CONSENTS = "consents";
    static final String KEY_SIGN_OUT_PENDING = "sign_out_pending";
    static final String KEY_SIGN_IN_PENDING = "in-progress_login";
    static final String KEY_HAS_PENS = "has_pens";
    static final String KEY_EDIT_INSULIN_MODE = "edit_insulin_mode";
    static final String KEY_PENDING_SCAN_RESULTS = "pending_pen_scan_results";

    private ConsentPrefs() {
    }

    static SharedPreferences prefs(Context context) {
        return PreferenceStore.getPreferences(context, false);
    }

    static String getString(Context context, boolean secure, String key) {
        SharedPreferences preferences = PreferenceStore.getPreferences(context, secure);
        return preferences != null ? preferences.getString(key, null) : null;
    }

    static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences preferences = prefs(context);
        return preferences != null ? preferences.getBoolean(key, defaultValue) : defaultValue;
    }

    /** The token from the secure file when secure, else from the general file (its old place). */
    public static String getUserToken(Context context, boolean secure) {
        return getString(context, secure, KEY_USER_TOKEN);
    }

    /** The signed-in user's token, or null. */
    public static String getUserToken(Context context) {
        return getUserToken(context, true);
    }

    public static String getCurrentUserToken(Context context) {
        return getUserToken(context, true);
    }

    public static String getSecureUserToken(Context context, boolean secure) {
        return getUserToken(context, secure);
    }

    public static String getLegacyUserToken(Context context, boolean secure) {
        return getString(context, secure, KEY_USER_TOKEN_LEGACY);
    }

    /** The token of the user being signed out, kept until the server has the sign-out. */
    public static String getPreviousUserToken(Context context) {
        return getString(context, true, KEY_USER_TOKEN_PREVIOUS);
    }

    public static String getRawUserToken(Context context) {
        return getPreviousUserToken(context);
    }

    public static String getAccountState(Context context) {
        return getString(context, false, KEY_ACCOUNT_STATE);
    }

    public static boolean isAccountlessUploaded(Context context) {
        return getBoolean(context, KEY_ACCOUNTLESS_UPLOADED, false);
    }

    public static int getEarlyTermination(Context context, int defaultValue) {
        SharedPreferences preferences = prefs(context);
        return preferences != null ? preferences.getInt(KEY_EARLY_TERMINATION, defaultValue) : defaultValue;
    }

    public static String getLastSuccessfulUploadVersion(Context context) {
        return getString(context, false, KEY_LAST_UPLOAD_VERSION);
    }

    public static boolean hasPendingSignOut(Context context) {
        return getBoolean(context, KEY_SIGN_OUT_PENDING, false);
    }

    public static boolean hasSignOutPending(Context context) {
        return hasPendingSignOut(context);
    }

    /** True while the server still has to be asked for the HIPAA consent status. */
    public static boolean needsHipaaStatusQuery(Context context) {
        String status = getString(context, false, KEY_HIPAA_STATUS);
        return status == null || ConsentStatus.NOT_SET.name().equals(status);
    }

    /** True after an upgrade until the consent statuses have been checked with the server. */
    public static boolean wasAppUpdated(Context context) {
        return getBoolean(context, KEY_CONSENT_CHECK, false);
    }

    /** Whether do-not-disturb access may be asked for with the alarms. */
    public static boolean getAlarmPreference(Context context) {
        return getBoolean(context, KEY_DND_ACCESS_ASKED, false);
    }

    public static boolean isEnabled(Context context) {
        return getAlarmPreference(context);
    }

    /** Whether the alarm tutorial was accepted once. */
    public static boolean hasConsent(Context context) {
        return getBoolean(context, KEY_ALARM_TUTORIAL, false);
    }

    public static boolean isAccepted(Context context) {
        return hasConsent(context);
    }

    /** The HIPAA answer waiting for upload ("accept"/"reject"), "no" once sent, "" if none. */
    public static String getHipaaConsent(Context context) {
        String value = getString(context, false, KEY_HIPAA_CONSENT);
        return value != null ? value : "";
    }

    public static String getRweConsent(Context context) {
        String value = getString(context, false, KEY_RWE_CONSENT);
        return value != null ? value : "";
    }

    public static String getPenConsent(Context context) {
        String value = getString(context, false, KEY_PEN_CONSENT);
        return value != null ? value : "";
    }

    /** Whether the pen data sharing agreement was accepted. */
    public static boolean hasAcceptedNovo(Context context) {
        return getBoolean(context, KEY_NOVO_CONSENT, false);
    }

    /** Whether pens were set up, so the pen list opens instead of the pen benefits. */
    public static boolean get(Context context) {
        return getBoolean(context, KEY_HAS_PENS, false);
    }

    public static boolean isPreferenceSet(Context context) {
        return get(context);
    }

    /** How the insulin screens were opened; PEN_SETUP when nothing is stored. */
    public static EditInsulinMode getConsentType(Context context) {
        String mode = getString(context, false, KEY_EDIT_INSULIN_MODE);
        return mode != null ? EditInsulinMode.valueOf(mode) : EditInsulinMode.PEN_SETUP;
    }

    public static PenScanResults getPendingScanResults(Context context) {
        String json = getString(context, false, KEY_PENDING_SCAN_RESULTS);
        return json != null ? new Gson().fromJson(json, PenScanResults.class) : null;
    }

    /** The consent timestamps to keep when the user signs out (none: all are reset). */
    public static ConsentsResponse buildConsent(Context context) {
        return new ConsentsResponse(ConsentStatus.Companion.getNoValue(), ConsentStatus.Companion.getNoValue(), ConsentStatus.Companion.getNoValue());
    }
}
