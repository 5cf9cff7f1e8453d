/*
 * Provides the user's date of birth as a PreferenceHolder over the store's
 * "pref_user_date_of_birth" date preference, whose default is null when nothing is stored.
 */
package unnamed;

import org.joda.time.LocalDate;
import javax.inject.Provider;

/**
 * The user's date of birth.
 */
public final class DatePreferenceFactory implements Provider<DependencyHolder<LocalDate>> {
    public final AppModule module;
    public final Provider<KeyValueStore> store;

    public DatePreferenceFactory(AppModule module, Provider<KeyValueStore> store) {
        this.module = module;
        this.store = store;
    }

    @Override
    public DependencyHolder<LocalDate> get() {
        return new PreferenceHolder<>(store.get().localDatePref("pref_user_date_of_birth", null));
    }
}
