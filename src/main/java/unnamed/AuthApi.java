/*
 * Declares two client key and client builder pairs for an authentication API, one builder typed on
 * AuthOptions and one on UnsupportedKey. Loading the class runs the static block, which builds
 * profile and email scopes and checks that all four fields are non-null.
 */
package unnamed;

import com.google.android.gms.common.api.Scope;

public final class AuthApi {
    public static final ApiDescriptor.ClientKey<AuthClient> _clientKey = new ApiDescriptor.ClientKey<>();
    public static final ApiDescriptor.ClientKey<AuthClient> _secondClientKey = new ApiDescriptor.ClientKey<>();

    public static final ApiDescriptor.ClientBuilder<AuthClient, UnsupportedKey> _secondClientBuilder = new SecondAuthClientBuilder();
    public static final ApiDescriptor.ClientBuilder<AuthClient, AuthOptions> _clientBuilder = new AuthClientBuilder();

    static {
        Scope scope = new Scope("profile");
        new Scope("email");
        // Static field initializers run before this block, in textual order, so all four fields
        // are already assigned when these checks run.
        ParcelUtils.checkNotNull(_clientBuilder, "Cannot construct an Api with a null ClientBuilder");
        ParcelUtils.checkNotNull(_clientKey, "Cannot construct an Api with a null ClientKey");
        ParcelUtils.checkNotNull(_secondClientBuilder, "Cannot construct an Api with a null ClientBuilder");
        ParcelUtils.checkNotNull(_secondClientKey, "Cannot construct an Api with a null ClientKey");
    }
}
