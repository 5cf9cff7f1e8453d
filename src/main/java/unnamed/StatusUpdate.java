package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.SdkModel;

/**
 * Records the state of the tag exchange and publishes it as NFC_STATE_CHANGED.
 */
public final class StatusUpdate implements Runnable {
    public static final int TAG_DONE = 2;
    public static final int TAG_BUSY = 3;

    public final PenEventBus bus;
    public final int status;

    public StatusUpdate(PenEventBus bus, int status) {
        this.bus = bus;
        this.status = status;
    }

    @Override
    public void run() {
        bus.registry.nfcState = status;
        bus.registry.action = SdkModel.Action.NFC_STATE_CHANGED;
        bus.publish();
    }
}
