package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ApduException;

/**
 * A functional interface that parses a raw payload into a concrete
 * {@link ApduResponse2} object.
 *
 * @param <T> a subtype of {@link ApduResponse2}
 */
@FunctionalInterface
public interface ApduResponseParser<T extends ApduResponse2> {

    /**
     * Parses the given payload into the given subclass of {@link ApduResponse2}.
     * @param payload the raw payload to parse
     * @return a subclass of {@link ApduResponse2}
     */
    T parse(final byte[] payload) throws ApduException;
}
