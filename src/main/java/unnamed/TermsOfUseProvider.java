/*
 * Supplies a holder for the stored preference holding the pending terms-of-use version, read with
 * an Integer type argument and KeyValueStore.NO_VALUE as the fallback, from a store fetched anew
 * on each get call.
 */
package unnamed;

import javax.inject.Provider;

public final class TermsOfUseProvider implements Provider
{

    public final AppModule module;
    public final Provider<KeyValueStore> preferenceProvider;

    public TermsOfUseProvider(AppModule module, Provider<KeyValueStore> preferenceProvider)
    {
        this.module = module;
        this.preferenceProvider = preferenceProvider;
    }

    @Override
    public Object get()
    {
        KeyValueStore store = preferenceProvider.get();
        BooleanPreference<Integer> preference = store.getValue("pref_pending_terms_of_use_version", KeyValueStore.NO_VALUE);
        return new PreferenceHolder<>(preference);
    }
}
