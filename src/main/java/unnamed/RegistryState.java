package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.NovoPen;
import com.pelbera.digitalhealth.novopen.sdk.SdkModel;
import com.pelbera.digitalhealth.novopen.sdk.nfc.NovoPenNfc;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK state: the registered pens, the pen last discovered on a tag and the last action.
 * It is changed on the event bus only.
 */
public final class RegistryState implements SdkModel {
    public boolean loaded;
    public List<NovoPen> pens = new ArrayList<>();
    /** The pen last discovered on a tag, which registerPen registers. */
    public NovoPenNfc activePen;
    public NovoPen pen;
    public NovoPen discoveredPen;
    public Action action;
    /** State of the tag exchange: StatusUpdate.TAG_BUSY while a tag is read, TAG_DONE after. */
    public int nfcState;

    public RegistryState() {
    }

    private RegistryState(RegistryState other) {
        loaded = other.loaded;
        pens = new ArrayList<>(other.pens);
        activePen = other.activePen;
        pen = other.pen;
        discoveredPen = other.discoveredPen;
        action = other.action;
        nfcState = other.nfcState;
    }

    /** A copy for listeners, which the bus does not change later. */
    public RegistryState snapshot() {
        return new RegistryState(this);
    }

    /** The registered pen with this system id, or null. */
    public NovoPen findPen(long systemId) {
        for (NovoPen registered : pens) {
            if (registered.getSystemId() == systemId) {
                return registered;
            }
        }
        return null;
    }

    @Override
    public NovoPen getPen() {
        return pen;
    }

    @Override
    public Action getAction() {
        return action;
    }

    @Override
    public NovoPen getDiscoveredPen() {
        return discoveredPen;
    }
}
