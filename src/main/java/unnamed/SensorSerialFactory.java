package unnamed;

import javax.inject.Provider;

/**
 * The name the user signs in with (their e-mail address).
 */
public final class SensorSerialFactory implements Provider<String> {
    public final AppModule module;
    public final Provider<DependencyHolder<String>> email;

    public SensorSerialFactory(AppModule module, Provider<DependencyHolder<String>> email) {
        this.module = module;
        this.email = email;
    }

    @Override
    public String get() {
        return email.get().get();
    }
}
