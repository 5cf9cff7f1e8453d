/*
 * Singleton function that takes a NovoPen and returns the doses from its dose log. Because the log
 * is cast to DoseLogNfc, any other log type throws ClassCastException.
 */
package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.NovoPen;
import com.pelbera.digitalhealth.novopen.sdk.nfc.DoseLogNfc;

import java.util.List;
import java.util.function.Function;

public final class DoseLogExtractor implements Function {
    public static final DoseLogExtractor INSTANCE = new DoseLogExtractor();

    @Override
    public final Object apply(Object o) {
        NovoPen novoPen = (NovoPen) o;
        final List<String> supportedVersions = NovoPenDoseLogReader.SUPPORTED_FIRMWARE_VERSIONS;
        return ((DoseLogNfc) novoPen.getDoseLog()).getDoses();
    }
}
