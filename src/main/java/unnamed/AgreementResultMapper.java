package unnamed;

import io.reactivex.rxjava3.functions.Function;

import java.io.File;

/**
 * The page to show of an unpacked agreement.
 */
public final class AgreementResultMapper implements Function<File, String> {
    public static final AgreementResultMapper INSTANCE = new AgreementResultMapper();

    @Override
    public String apply(File directory) {
        return LocaleUtils.findHtmlEntryPoint(directory);
    }
}
