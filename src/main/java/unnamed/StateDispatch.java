/*
 * Hands one captured SDK state to a subscription's listener when run, so the delivery can be
 * posted for later instead of called inline.
 */
package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.SdkModel;

public final class StateDispatch implements Runnable {
    public final PenEventBus.Subscription subscription;
    public final SdkModel state;

    public StateDispatch(PenEventBus.Subscription subscription, SdkModel state) {
        this.subscription = subscription;
        this.state = state;
    }

    @Override
    public void run() {
        subscription.listener.onUpdate(state);
    }
}
