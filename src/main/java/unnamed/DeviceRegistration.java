package unnamed;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.torvodor.app.core.App;
import com.torvodor.app.core.ConfigTag;

/**
 * The app's registration with its web service, from the app configuration downloaded from the
 * service: where and as what the app talks to it (base URL, the domain and gateway type every
 * request names), the product's registration and standard numbers shown in About, and the consent
 * page of connected apps. Until there is a configuration, the base URL is the one of the bundled
 * country configuration.
 */
public final class DeviceRegistration {
    @SerializedName("baseUrl")
    public String baseUrl;
    @SerializedName("domain")
    public String domain;
    @SerializedName("gatewayType")
    public String gatewayType;
    @SerializedName("carbFactor")
    public Float carbFactor;
    @SerializedName("registrationNumber")
    public String registrationNumber;
    @SerializedName("productStandardNumber")
    public String productStandardNumber;
    @SerializedName("consentUrl")
    public String consentUrl;
    /** The age below which the profile screen warns before it submits a date of birth. */
    @SerializedName("minimumAge")
    public int minimumAge;

    /** The registration of the cached app configuration (JSON), or of the bundled configuration. */
    public static DeviceRegistration from(Gson gson, String cachedConfig) {
        DeviceRegistration info = cachedConfig != null ? gson.fromJson(cachedConfig, DeviceRegistration.class) : null;
        if (info == null) {
            info = new DeviceRegistration();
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
