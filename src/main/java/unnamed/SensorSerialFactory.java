package unnamed;

/**
 * The name the user signs in with (their e-mail address).
 */
public final class SensorSerialFactory implements Provider2<String> {
    public final AppModule module;
    public final Provider2<DependencyHolder<String>> email;

    public SensorSerialFactory(AppModule module, Provider2<DependencyHolder<String>> email) {
        this.module = module;
        this.email = email;
    }

    @Override
    public String get() {
        return email.get().get();
    }
}
