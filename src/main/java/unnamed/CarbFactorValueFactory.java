package unnamed;

/**
 * The grams of carbohydrate in one serving.
 */
public final class CarbFactorValueFactory implements Provider2<Float> {
    public final AppModule module;
    public final Provider2<DependencyHolder<Float>> factor;

    public CarbFactorValueFactory(AppModule module, Provider2<DependencyHolder<Float>> factor) {
        this.module = module;
        this.factor = factor;
    }

    @Override
    public Float get() {
        return factor.get().get();
    }
}
