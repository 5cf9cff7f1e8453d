package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.SdkModel;

/**
 * The services the NovoPen SDK runs on.
 */
public interface SdkEnvironment {

    /**
     * Runs the work of an action after announcing the action to the listeners.
     */
    interface Dispatcher {
        void dispatch(SdkModel.Action action, Runnable work);
    }
}
