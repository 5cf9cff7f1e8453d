package unnamed;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.torvodor.app.core.App;
import com.torvodor.app.core.ConfigTag;

/**
 * Where and as what the app talks to its web service: the service's base URL, the domain and the
 * gateway type every request names. They come from the app configuration downloaded from the
 * service; until there is one, the base URL is the one of the bundled country configuration.
 */
public final class SessionInfo {
    @SerializedName("baseUrl")
    public String baseUrl;
    @SerializedName("domain")
    public String domain;
    @SerializedName("gatewayType")
    public String gatewayType;
    @SerializedName("carbFactor")
    public Float carbFactor;

    /** The session of the cached app configuration (JSON), or of the bundled configuration. */
    public static SessionInfo from(Gson gson, String cachedConfig) {
        SessionInfo info = cachedConfig != null ? gson.fromJson(cachedConfig, SessionInfo.class) : null;
        if (info == null) {
            info = new SessionInfo();
        }
        if (info.baseUrl == null || info.baseUrl.isEmpty()) {
            info.baseUrl = App.configManager.getString(ConfigTag.ServerBaseUrl);
        }
        if (!info.baseUrl.endsWith("/")) {
            info.baseUrl = info.baseUrl + "/";
        }
        if (info.domain == null) {
            info.domain = LocaleUtils.getAppName();
        }
        if (info.gatewayType == null) {
            info.gatewayType = LocaleUtils.getAppName() + ".Android";
        }
        return info;
    }
}
