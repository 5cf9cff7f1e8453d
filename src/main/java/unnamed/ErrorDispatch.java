/*
 * Runnable that hands one captured SDK error to the listener of one captured subscription, and
 * does so only when run, not when constructed.
 */
package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.SdkError;

public final class ErrorDispatch implements Runnable {
    public final PenEventBus.Subscription subscription;
    public final SdkError error;

    public ErrorDispatch(PenEventBus.Subscription subscription, SdkError error) {
        this.subscription = subscription;
        this.error = error;
    }

    @Override
    public void run() {
        subscription.listener.onError(error);
    }
}
