/*
 * Singleton Settings provider: the constructor wraps a zzie built on a new SettingsFactory through
 * ProviderUtils.wrap, and each get goes to that wrapped provider.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzie;

public final class ProviderHolder implements Provider<Settings> {
    public static final ProviderHolder INSTANCE = new ProviderHolder();
    public final Provider<Settings> delegate;

    public ProviderHolder() {
        zzie provider = new zzie<>(new SettingsFactory());
        this.delegate = ProviderUtils.wrap(provider);
    }

    @Override
    public final Settings get() {
        return delegate.get();
    }
}
