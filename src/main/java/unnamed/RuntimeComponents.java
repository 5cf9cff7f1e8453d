package unnamed;

import java.util.concurrent.Executor;

/**
 * Bundles an executor, event storage, a work listener and a transport backend into one object
 * whose final fields are set once by the constructor.
 */
public class RuntimeComponents {
  public final Executor executor;
  public final EventStorage storage;
  public final WorkListener listener;
  public final TransportBackend transport;

  public RuntimeComponents(
      Executor executor, EventStorage storage, WorkListener listener, TransportBackend transport) {
    this.executor = executor;
    this.storage = storage;
    this.listener = listener;
    this.transport = transport;
  }
}
