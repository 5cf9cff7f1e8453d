package unnamed;

/**
 * The gateway type the web service requests name.
 */
public final class ApiUrlFactory implements Provider2<String> {
    public final SdkModule module;
    public final Provider2<DeviceRegistration> session;

    public ApiUrlFactory(SdkModule module, Provider2<DeviceRegistration> session) {
        this.module = module;
        this.session = session;
    }

    @Override
    public String get() {
        return session.get().gatewayType;
    }
}
