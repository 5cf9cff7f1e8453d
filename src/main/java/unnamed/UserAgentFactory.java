package unnamed;

/**
 * The user agent of the app's requests.
 */
public final class UserAgentFactory implements Provider2<String> {
    public final SdkModule module;
    public final Provider2<DependencyHolder<String>> country;

    public UserAgentFactory(SdkModule module, Provider2<DependencyHolder<String>> country) {
        this.module = module;
        this.country = country;
    }

    @Override
    public String get() {
        return LocaleUtils.INSTANCE.buildUserAgent(null);
    }
}
