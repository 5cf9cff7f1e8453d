package unnamed;

import android.nfc.Tag;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Logs the scanned tag with the sensor state the scan starts from.
 */
public final class TagSensorSource implements Consumer<Object> {
    public final Tag tag;

    public TagSensorSource(Tag tag) {
        this.tag = tag;
    }

    @Override
    public void accept(Object state) {
        Logger.channel.info("[NFC][Sensor] Scanning tag %s, sensor state %s", tag, state);
    }
}
