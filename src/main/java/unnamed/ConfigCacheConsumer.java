/*
 * Receives each downloaded configuration JSON object and stores its serialized string in the
 * repository's cached-config preference.
 */
package unnamed;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Keeps the downloaded app configuration in the preferences.
 */
public final class ConfigCacheConsumer implements Consumer<JsonObject> {
    public final ConfigRepository repository;

    public ConfigCacheConsumer(ConfigRepository repository) {
        this.repository = repository;
    }

    @Override
    public void accept(JsonObject config) {
        // Each call overwrites the cached text as a whole; nothing is merged.
        repository.cachedConfigPref().set(config.toString());
    }
}
