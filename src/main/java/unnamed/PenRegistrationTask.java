/*
 * Runnable that first queues an event on the manager's event bus saying an unregistered pen was
 * discarded. It then reloads the registered pens with the registered-pen-created action.
 */
package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.SdkModel;

public final class PenRegistrationTask implements Runnable {

    public final NovoPenManager registrar;

    public PenRegistrationTask(NovoPenManager registrar) {
        this.registrar = registrar;
    }

    @Override
    public final void run() {

        PenEventBus state = registrar.state;
        state.enqueue(
                new PenActionEvent(
                        state,
                        null,
                        SdkModel.Action.UNREGISTERED_NOVO_PEN_DISCARDED
                )
        );

        registrar.loadRegisteredPens(SdkModel.Action.REGISTERED_NOVO_PEN_CREATED, null);
    }
}
