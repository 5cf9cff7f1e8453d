/*
 * Builds a new Gson on each get call from the injected configuration.
 */
package unnamed;

import com.google.gson.Gson;
import javax.inject.Provider;

/**
 * The app's JSON reader and writer.
 */
public final class GsonFactory implements Provider<Gson> {
    public final DataModule module;
    public final Provider<GsonConfiguration> configuration;

    public GsonFactory(DataModule module, Provider<GsonConfiguration> configuration) {
        this.module = module;
        this.configuration = configuration;
    }

    @Override
    public Gson get() {
        // Each call creates a fresh builder and Gson, so the returned instances share no state.
        return configuration.get().create();
    }
}
