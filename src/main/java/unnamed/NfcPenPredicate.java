package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.NovoPen;
import com.pelbera.digitalhealth.novopen.sdk.nfc.NovoPenNfc;

import java.util.function.Predicate;

/**
 * Matches NFC pens that correspond to the given pen.
 */
public final class NfcPenPredicate implements Predicate {

    public final NovoPen pen;

    public NfcPenPredicate(NovoPen pen) {this.pen = pen;}

    @Override
    public final boolean test(Object nfcPen) {
        // Input must be a NovoPenNfc. A match requires equal system ids under ==.
        return ((NovoPenNfc) nfcPen).getSystemId() == pen.getSystemId();
    }
}
