package unnamed;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the app's headers to every request of the web service: the user agent, the app version and
 * the product the app is.
 */
public final class HeaderInterceptor implements Interceptor {
    public final String userAgent;
    public final String appVersion;
    public final String product;

    public HeaderInterceptor(String userAgent, String appVersion, String product) {
        this.userAgent = userAgent;
        this.appVersion = appVersion;
        this.product = product;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("User-Agent", userAgent)
                .header("version", appVersion)
                .header("product", product)
                .build();
        return chain.proceed(request);
    }
}
