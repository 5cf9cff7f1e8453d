package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * The consents sent with a registration: the legal (terms and privacy) agreement.
 */
public final class RegisterConsents {
    @SerializedName("legal")
    public final boolean legal;

    public RegisterConsents(boolean legal) {
        this.legal = legal;
    }
}
