/*
 * Closeable store contract keyed by TransportContext. It persists EventInternal as SensorSample,
 * lists, deletes or records failure for sample batches, tracks each context's next call time and
 * lists all known contexts.
 */
package unnamed;

import java.io.Closeable;

public interface EventStore extends Closeable {

  long getNextCallTime(TransportContext transportContext);

  Iterable<SensorSample> getEvents(TransportContext transportContext);

  boolean hasPendingEvents(TransportContext transportContext);

  void recordNextCallTime(TransportContext transportContext, long nextCallTime);

  void deleteEvents(Iterable<SensorSample> iterable);

  Iterable<TransportContext> getAllTransportContexts();

  int cleanUp();

  void recordFailure(Iterable<SensorSample> iterable);

  SensorSample persist(TransportContext transportContext, EventInternal eventInternal);
}
