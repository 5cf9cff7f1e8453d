/*
 * Listener that also receives client events and a reset callback, on top of ApiClient.Listener.
 */
package unnamed;

public interface LifecycleListener extends ApiClient.Listener {
    void onEvent(ClientEvent clientEvent);

    void onReset();
}
