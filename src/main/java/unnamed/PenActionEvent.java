/*
 * A task queued on the event bus that applies one SDK action to the shared registry state and then
 * notifies subscribers. The two discovery actions set both the discovered and the active pen, a
 * discard clears both, and any other action sets the registry's plain pen field.
 */
package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.NovoPen;
import com.pelbera.digitalhealth.novopen.sdk.SdkModel;
import com.pelbera.digitalhealth.novopen.sdk.nfc.NovoPenNfc;

/**
 * Records an action (and the pen it concerns) in the SDK state and publishes the state.
 */
public final class PenActionEvent implements Runnable {
    public final PenEventBus bus;
    public final NovoPen pen;
    public final SdkModel.Action action;

    public PenActionEvent(PenEventBus bus, NovoPen pen, SdkModel.Action action) {
        this.bus = bus;
        this.pen = pen;
        this.action = action;
    }

    @Override
    public void run() {
        RegistryState registry = bus.registry;
        switch (action) {
            case NOVO_PEN_DISCOVERED:
            case UNREGISTERED_NOVO_PEN_DISCOVERED:
                registry.discoveredPen = pen;
                registry.activePen = (NovoPenNfc) pen;
                break;
            case UNREGISTERED_NOVO_PEN_DISCARDED:
                registry.discoveredPen = null;
                registry.activePen = null;
                break;
            default:
                registry.pen = pen;
        }
        // The action is stored whatever branch ran, so subscribers always see which action caused
        // this state.
        registry.action = action;
        // Publishing comes after every field is set, so the snapshot sent out already reflects
        // this action.
        bus.publish();
    }
}
