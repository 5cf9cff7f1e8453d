/*
 * Unwraps the carbohydrate serving factor: each get reads the holder's current value, so a later
 * change to the setting shows up on the next request.
 */
package unnamed;

import javax.inject.Provider;

/**
 * The grams of carbohydrate in one serving.
 */
public final class CarbFactorValueFactory implements Provider<Float> {
    public final AppModule module;
    public final Provider<DependencyHolder<Float>> factor;

    public CarbFactorValueFactory(AppModule module, Provider<DependencyHolder<Float>> factor) {
        this.module = module;
        this.factor = factor;
    }

    @Override
    public Float get() {
        return factor.get().get();
    }
}
