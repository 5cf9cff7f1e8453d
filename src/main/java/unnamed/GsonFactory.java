package unnamed;

import com.google.gson.Gson;

/**
 * The app's JSON reader and writer.
 */
public final class GsonFactory implements Provider2<Gson> {
    public final DataModule module;
    public final Provider2<GsonConfiguration> configuration;

    public GsonFactory(DataModule module, Provider2<GsonConfiguration> configuration) {
        this.module = module;
        this.configuration = configuration;
    }

    @Override
    public Gson get() {
        return configuration.get().create();
    }
}
