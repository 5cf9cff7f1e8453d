package unnamed;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Function;

/**
 * Whether a downloaded app configuration can be used: it names the web service's base URL.
 */
public final class ConfigResultMapper implements Function<JsonObject, Boolean> {
    public static final ConfigResultMapper INSTANCE = new ConfigResultMapper();

    @Override
    public Boolean apply(JsonObject config) {
        return config.has("baseUrl") && !config.get("baseUrl").getAsString().isEmpty();
    }
}
