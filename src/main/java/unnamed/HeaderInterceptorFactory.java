package unnamed;

import com.torvodor.app.core.App;

/**
 * The headers of the app's requests.
 */
public final class HeaderInterceptorFactory implements Provider2<HeaderInterceptor> {
    public final SdkModule module;
    public final Provider2<App> app;
    public final Provider2<String> userAgent;
    public final Provider2<String> appVersion;
    public final Provider2<DeviceRegistration> session;

    public HeaderInterceptorFactory(SdkModule module, Provider2<App> app, Provider2<String> userAgent, Provider2<String> appVersion, Provider2<DeviceRegistration> session) {
        this.module = module;
        this.app = app;
        this.userAgent = userAgent;
        this.appVersion = appVersion;
        this.session = session;
    }

    @Override
    public HeaderInterceptor get() {
        return new HeaderInterceptor(userAgent.get(), appVersion.get(), session.get().gatewayType);
    }
}
