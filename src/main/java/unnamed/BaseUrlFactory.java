package unnamed;

/**
 * The domain the web service requests name.
 */
public final class BaseUrlFactory implements Provider2<String> {
    public final SdkModule module;
    public final Provider2<DeviceRegistration> session;

    public BaseUrlFactory(SdkModule module, Provider2<DeviceRegistration> session) {
        this.module = module;
        this.session = session;
    }

    @Override
    public String get() {
        return session.get().domain;
    }
}
