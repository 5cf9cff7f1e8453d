/*
 * Supplies the system locale as a language-country tag string, read from the system Resources
 * configuration on every call.
 */
package unnamed;

import android.content.res.Resources;

import java.util.Locale;
import java.util.Objects;
import javax.inject.Provider;

public final class LocaleProvider implements Provider {

    public final AppModule module;

    public LocaleProvider(AppModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        Locale locale = Resources.getSystem().getConfiguration().locale;
        // For example, "EN" and "us" give "en-US", and an empty country gives "en-".
        String localeTag = String.format("%s-%s", locale.getLanguage().toLowerCase(), locale.getCountry().toUpperCase());
        Objects.requireNonNull(localeTag, "Cannot return null from a non-@Nullable @Provides method");
        return localeTag;
    }
}
