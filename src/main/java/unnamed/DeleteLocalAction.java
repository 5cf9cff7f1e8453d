/*
 * Deletes the stored pens. After a successful delete, it clears the pen registry in the event bus
 * state and announces STORAGE_DELETED. On failure it reports an error and changes no state.
 */
package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.SdkError;
import com.pelbera.digitalhealth.novopen.sdk.SdkModel;

import java.util.ArrayList;

/**
 * Deletes the stored registered pens and clears them from the SDK state.
 */
public final class DeleteLocalAction implements Runnable {
    public final NovoPenManager manager;

    public DeleteLocalAction(NovoPenManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        PenEventBus bus = manager.state;
        try {
            manager.pens.delete();
        } catch (Exception e) {
            bus.emitError(new SdkError("Deleting local storage failed", e, SdkError.Code.FAILED_DELETING_STORAGE));
            return;
        }
        bus.registry.pens = new ArrayList<>();
        // Runs the event on the current thread right away, so the action follows the cleared
        // registry immediately.
        new PenActionEvent(bus, null, SdkModel.Action.STORAGE_DELETED).run();
    }
}
