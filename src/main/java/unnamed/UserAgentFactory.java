/*
 * Builds the user agent string anew on each get, by calling LocaleUtils.buildUserAgent with null.
 */
package unnamed;

import javax.inject.Provider;

/**
 * The user agent of the app's requests.
 */
public final class UserAgentFactory implements Provider<String> {
    public final SdkModule module;
    public final Provider<DependencyHolder<String>> country;

    public UserAgentFactory(SdkModule module, Provider<DependencyHolder<String>> country) {
        this.module = module;
        this.country = country;
    }

    @Override
    public String get() {
        return LocaleUtils.INSTANCE.buildUserAgent(null);
    }
}
