package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvodor.app.network.AgreementType;

/**
 * One of the agreements the user accepts (terms of use, privacy notice, HIPAA authorization,
 * real-world-evidence consent...): its type and what the app keeps of it, in a preferences file of
 * its own: the version the user accepted.
 */
public final class Agreement {
    public static final String KEY_ACCEPTED_VERSION = "accepted_version";

    public final AgreementType type;
    public final SharedPreferences preferences;

    public Agreement(Context context, AgreementType type) {
        this.type = type;
        this.preferences = context.getSharedPreferences(
                context.getPackageName() + ".agreement." + type.getIdentifier(), Context.MODE_PRIVATE);
    }

    public AgreementType getType() {
        return type;
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    /** The number kept under key, -1 when there is none. */
    public int getInt(String key) {
        return preferences.getInt(key, -1);
    }

    public boolean isAccepted() {
        return contains(KEY_ACCEPTED_VERSION);
    }

    /** The version the user accepted, -1 when none. */
    public int getAcceptedVersion() {
        return getInt(KEY_ACCEPTED_VERSION);
    }

    public void setAcceptedVersion(int version) {
        preferences.edit().putInt(KEY_ACCEPTED_VERSION, version).apply();
    }

    /** Forgets what the user accepted (a new user, a sign-out). */
    public void clearStatus() {
        preferences.edit().clear().apply();
    }

    @Override
    public String toString() {
        return "Agreement(" + type + ")";
    }
}
