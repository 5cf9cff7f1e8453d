/*
 * Loads the registered pens into the registry of the manager's PenEventBus and marks the registry
 * loaded. It then runs a PenActionEvent carrying the success action and the pen.
 */
package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.NovoPen;
import com.pelbera.digitalhealth.novopen.sdk.SdkError;
import com.pelbera.digitalhealth.novopen.sdk.SdkModel;

/**
 * Loads the registered pens into the SDK state, then publishes the success event with its pen.
 */
public final class LoadPensAction implements Runnable {
    public final NovoPenManager manager;
    public final SdkModel.Action successEvent;
    public final NovoPen emittedObject;

    public LoadPensAction(NovoPenManager manager, SdkModel.Action successEvent, NovoPen emittedObject) {
        this.manager = manager;
        this.successEvent = successEvent;
        this.emittedObject = emittedObject;
    }

    @Override
    public void run() {
        PenEventBus bus = manager.state;
        try {
            bus.registry.pens = manager.pens.load();
            // Set only after the load has returned, so a failed load never marks the registry
            // loaded.
            bus.registry.loaded = true;
        } catch (Exception e) {
            bus.emitError(new SdkError("Failed loading registered NovoPens", e, SdkError.Code.FAILED_LOADING_REGISTERED_NOVO_PENS));
            return;
        }
        new PenActionEvent(bus, emittedObject, successEvent).run();
    }
}
