package unnamed;

import com.torvodor.app.insulinpens.models.PenInfo;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.jaldalin.penabstractionservice.nfc.results.PenScanResults;
import com.torvodor.app.core.App;
import com.torvodor.app.types.ConsentStatus;
import com.torvodor.app.types.ConsentsResponse;
import com.torvodor.app.ui.insulinpens.EditInsulinMode;

/**
 * Writes the account, consent and token state that ConsentPrefs reads (same files and keys).
 */
public final class ConsentPreferences {
    private ConsentPreferences() {
    }

    static void put(Context context, boolean secure, String key, Object value) {
        SharedPreferences.Editor editor = PreferenceStore.edit(context, secure);
        if (editor == null) {
            return;
        }
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /** Keeps a copy of the token as it was before the move to secure storage (written once). */
    public static void setUserToken(Context context, String token) {
        put(context, true, ConsentPrefs.KEY_USER_TOKEN_LEGACY, token);
    }

    /**
     * Stores the token of a new sign-in. A token it replaces is kept as the previous one until
     * its sign-out reaches the server.
     */
    public static void saveUserToken(Context context, String token) {
        String current = ConsentPrefs.getUserToken(context, true);
        if (current != null && !current.equals(token)) {
            put(context, true, ConsentPrefs.KEY_USER_TOKEN_PREVIOUS, current);
        }
        put(context, true, ConsentPrefs.KEY_USER_TOKEN, token);
    }

    public static void setAccountState(Context context, String state) {
        put(context, false, ConsentPrefs.KEY_ACCOUNT_STATE, state);
    }

    public static void setPreviousAccountState(Context context, String state) {
        put(context, false, ConsentPrefs.KEY_PREVIOUS_ACCOUNT_STATE, state);
    }

    /**
     * Records the account type; signing out to "accountless" also moves the user's token to the
     * previous-token slot, from where the sign-out job sends it.
     */
    public static void setAccountType(Context context, String type) {
        put(context, false, ConsentPrefs.KEY_ACCOUNT_TYPE, type);
        if ("accountless".equals(type)) {
            String token = ConsentPrefs.getUserToken(context, true);
            if (token != null) {
                put(context, true, ConsentPrefs.KEY_USER_TOKEN_PREVIOUS, token);
                put(context, true, ConsentPrefs.KEY_USER_TOKEN, null);
                put(context, false, ConsentPrefs.KEY_SIGN_OUT_PENDING, true);
            }
        }
    }

    public static void setAccountlessMode(Context context, boolean accountless) {
        put(context, false, ConsentPrefs.KEY_ACCOUNTLESS_STATE, accountless);
    }

    public static void setAccountlessUploaded(Context context, boolean uploaded) {
        put(context, false, ConsentPrefs.KEY_ACCOUNTLESS_UPLOADED, uploaded);
    }

    public static void setAlarmsEnabled(Context context, boolean enabled) {
        put(context, false, ConsentPrefs.KEY_ALARMS_ENABLED, enabled);
    }

    public static void setLegacyAlarmsFlag(Context context, boolean enabled) {
        put(context, false, ConsentPrefs.KEY_LEGACY_ALARMS, enabled);
    }

    /** Marks the release whose first-start checks are done. */
    public static void setLastVersionCompleted(Context context, String version) {
        put(context, false, ConsentPrefs.KEY_LAST_INSTALLED_VERSION, version);
    }

    public static void setConsentCheckRequired(Context context, boolean required) {
        put(context, false, ConsentPrefs.KEY_CONSENT_CHECK, required);
    }

    public static void setConsentCheckPending(Context context, boolean pending) {
        setConsentCheckRequired(context, pending);
    }

    /** Records the user's HIPAA answer: when it was given, 0 for a decline (as ConsentStatus reads it). */
    public static void recordHipaaConsent(Context context, boolean accepted, Analytics analytics) {
        ((AppComponent2) App.appComponent).startTimeProvider.get().set(accepted ? System.currentTimeMillis() : 0L);
        if (analytics != null) {
            analytics.setUserProperty("consent_hipaa", String.valueOf(accepted));
        }
    }

    /** The HIPAA status that the resume check reads. */
    public static void setConsentStatus(Context context, ConsentStatus status) {
        storeHipaaStatus(context, status, null);
    }

    /** Whether the user's data may be uploaded (turned off when an agreement is declined). */
    public static void setUploadEnabled(Context context, boolean enabled) {
        put(context, false, "upload_enabled", enabled);
    }

    /** Stores the HIPAA status unless one is stored already. */
    public static void initConsentStatus(Context context, ConsentStatus status, Analytics analytics) {
        if (ConsentPrefs.getString(context, false, ConsentPrefs.KEY_HIPAA_STATUS) == null) {
            storeHipaaStatus(context, status, analytics);
        }
    }

    /** Stores the (optional) RWE status unless one is stored already. */
    public static void initOptionalConsentStatus(Context context, ConsentStatus status, Analytics analytics) {
        if (ConsentPrefs.getString(context, false, ConsentPrefs.KEY_RWE_STATUS) == null) {
            storeRweStatus(context, status, analytics);
        }
    }

    public static void storeHipaaStatus(Context context, ConsentStatus status, Analytics analytics) {
        put(context, false, ConsentPrefs.KEY_HIPAA_STATUS, status.name());
        if (analytics != null) {
            analytics.setUserProperty("consent_hipaa", consentProperty(status));
        }
    }

    public static void storeRweStatus(Context context, ConsentStatus status, Analytics analytics) {
        put(context, false, ConsentPrefs.KEY_RWE_STATUS, status.name());
        if (analytics != null) {
            analytics.setUserProperty("consent_rwe", consentProperty(status));
        }
    }

    public static void setHipaaConsentStatus(Context context, ConsentStatus status, Analytics analytics) {
        storeHipaaStatus(context, status, analytics);
    }

    public static void setRweConsentStatus(Context context, ConsentStatus status, Analytics analytics) {
        storeRweStatus(context, status, analytics);
    }

    static String consentProperty(ConsentStatus status) {
        switch (status) {
            case ACCEPTED:
                return "true";
            case DECLINED:
                return "false";
            default:
                return "(not set)";
        }
    }

    /** The consent answers still to be uploaded ("yes"/"no"). */
    public static void setHipaaConsent(Context context, String value) {
        put(context, false, ConsentPrefs.KEY_HIPAA_CONSENT, value);
    }

    public static void setRweConsent(Context context, String value) {
        put(context, false, ConsentPrefs.KEY_RWE_CONSENT, value);
    }

    public static void setPenConsent(Context context, String value) {
        put(context, false, ConsentPrefs.KEY_PEN_CONSENT, value);
    }

    /** Stores the consent timestamps (or no value) of the signed-in user. */
    public static void updateConsent(Context context, ConsentsResponse consents) {
        put(context, false, ConsentPrefs.KEY_CONSENTS, new Gson().toJson(consents));
    }

    public static void setSignOutPending(Context context, boolean pending) {
        put(context, false, ConsentPrefs.KEY_SIGN_OUT_PENDING, pending);
    }

    /** After the server has the sign-out, nothing is pending any more. */
    public static void markSignedOut(Context context, boolean signedOut) {
        setSignOutPending(context, !signedOut);
    }

    public static void setSignInPending(Context context, boolean pending) {
        put(context, false, ConsentPrefs.KEY_SIGN_IN_PENDING, pending);
    }

    /** Do-not-disturb access may be asked for with the alarms (see ConsentPrefs.getAlarmPreference). */
    public static void setEnabled(Context context, boolean enabled) {
        put(context, false, ConsentPrefs.KEY_DND_ACCESS_ASKED, enabled);
    }

    public static void setHasPens(Context context, boolean hasPens) {
        put(context, false, ConsentPrefs.KEY_HAS_PENS, hasPens);
    }

    public static void setEditInsulinMode(Context context, EditInsulinMode mode) {
        put(context, false, ConsentPrefs.KEY_EDIT_INSULIN_MODE, mode.name());
    }

    public static void setMode(Context context, EditInsulinMode mode) {
        setEditInsulinMode(context, mode);
    }

    public static void saveScanResults(Context context, PenScanResults results) {
        put(context, false, ConsentPrefs.KEY_PENDING_SCAN_RESULTS, results != null ? new Gson().toJson(results) : null);
    }

    public static void setSkippedRegistration(Context context, boolean skipped) {
        put(context, false, ConsentPrefs.KEY_SKIPPED_REGISTRATION, skipped);
    }

    public static void setRegistered(Context context, boolean registered) {
        put(context, false, ConsentPrefs.KEY_REGISTERED, registered);
    }

    public static void setDataSharingConsent(Context context, boolean consent) {
        put(context, false, ConsentPrefs.KEY_DATA_SHARING_CONSENT, consent);
    }

    public static void setMarketingConsent(Context context, boolean consent) {
        put(context, false, ConsentPrefs.KEY_MARKETING_CONSENT, consent);
    }

    /** The pen the user picked in the insulin pen wizard (as JSON, the wizard reads it back). */
    public static void saveSelectedPen(Context context, PenInfo pen) {
        put(context, false, "selected_pen", pen != null ? kotlinx.serialization.json.Json.Default.encodeToString(PenInfo.Companion.serializer(), pen) : null);
    }

    /** The insulin type last set for a pen (its name), offered again the next time. */
    public static void saveInsulinType(Context context, com.torvodor.app.insulinpens.models.InsulinType type) {
        put(context, false, "selected_insulin_type", type != null ? type.getName() : null);
    }

    /** The insulin brand last set for a pen (its text), offered again the next time. */
    public static void saveInsulinBrand(Context context, com.torvodor.app.insulinpens.models.InsulinBrand brand) {
        put(context, false, "selected_insulin_brand", brand != null ? brand.getText() : null);
    }

    /** The user's answer to the insulin pen data consent, with the user who gave it. */
    public static void saveConsentResponse(Context context, boolean accepted, String user) {
        put(context, false, ConsentPrefs.KEY_PEN_CONSENT_RESPONSE, accepted);
        put(context, false, ConsentPrefs.KEY_PEN_CONSENT_USER, user);
    }

    public static void setConsentPending(Context context, boolean pending) {
        put(context, false, ConsentPrefs.KEY_PEN_CONSENT_PENDING, pending);
    }

    public static void setConsentAnswered(Context context, boolean answered) {
        put(context, false, ConsentPrefs.KEY_PEN_CONSENT_ANSWERED, answered);
    }

    /** Records that the pen list's tooltip was seen (read back by the pen list from the same file). */
    public static void setPenTooltipViewed(Context context, boolean viewed) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean("did_user_view_pen_tooltip", viewed).apply();
    }
}
