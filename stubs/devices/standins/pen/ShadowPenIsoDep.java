/*
 * Stand-in wiring for the insulin pen: a Robolectric shadow of android.nfc.tech.IsoDep that hands
 * every command APDU to the PenStandIn behind the tag the IsoDep was made for. Tests register it
 * with @Config(shadows = ShadowPenIsoDep.class).
 */
package standins.pen;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

import java.io.IOException;

@Implements(IsoDep.class)
public class ShadowPenIsoDep extends ShadowIsoDep {
    private PenStandIn pen;

    @Implementation
    @Override
    protected void __constructor__(Tag tag) {
        pen = PenStandIn.onTag(tag);
    }

    @Implementation
    @Override
    protected byte[] transceive(byte[] data) throws IOException {
        if (!isConnected()) {
            throw new IOException("not connected");
        }
        if (pen == null) {
            throw new TagLostException("no pen on this tag");
        }
        return pen.transceive(data);
    }
}
