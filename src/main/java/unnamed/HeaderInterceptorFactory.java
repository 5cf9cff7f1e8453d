/*
 * Builds a HeaderInterceptor on each get call.
 */
package unnamed;

import com.torvodor.app.core.App;
import javax.inject.Provider;

/**
 * The headers of the app's requests.
 */
public final class HeaderInterceptorFactory implements Provider<HeaderInterceptor> {
    public final SdkModule module;
    public final Provider<App> app;
    public final Provider<String> userAgent;
    public final Provider<String> appVersion;
    public final Provider<DeviceRegistration> session;

    public HeaderInterceptorFactory(SdkModule module, Provider<App> app, Provider<String> userAgent, Provider<String> appVersion, Provider<DeviceRegistration> session) {
        this.module = module;
        this.app = app;
        this.userAgent = userAgent;
        this.appVersion = appVersion;
        this.session = session;
    }

    @Override
    public HeaderInterceptor get() {
        // The user agent, the version and the registration's gatewayType are read once here and
        // fixed in the interceptor, which sends gatewayType as the product header. A later change
        // to any of them needs a new interceptor.
        return new HeaderInterceptor(userAgent.get(), appVersion.get(), session.get().gatewayType);
    }
}
