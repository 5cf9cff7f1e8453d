package standins.sensor;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.NfcV;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowBasicTagTechnology;

import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Stand-in: Robolectric shadow of android.nfc.tech.NfcV (Robolectric has none) that connects to
 * and exchanges commands with the SensorTag attached to the Tag. Tests register it with
 * {@code @Config(shadows = ShadowNfcV.class)}.
 */
@Implements(NfcV.class)
public class ShadowNfcV extends ShadowBasicTagTechnology {
    private static final Map<Tag, SensorTag> SENSORS = new IdentityHashMap<>();

    @RealObject
    private NfcV realNfcV;

    public static void attach(Tag tag, SensorTag sensor) {
        SENSORS.put(tag, sensor);
    }

    @Resetter
    public static void reset() {
        SENSORS.clear();
    }

    private SensorTag sensor() throws IOException {
        SensorTag sensor = SENSORS.get(realNfcV.getTag());
        if (sensor == null || !sensor.answering) {
            throw new TagLostException("Tag was lost.");
        }
        return sensor;
    }

    @Override
    @Implementation
    protected void connect() throws IOException {
        sensor();
        super.connect();
    }

    @Implementation
    protected byte[] transceive(byte[] data) throws IOException {
        if (!isConnected()) {
            throw new IOException("Not connected");
        }
        return sensor().answer(data);
    }

    @Implementation
    protected int getMaxTransceiveLength() {
        return 253;
    }
}
