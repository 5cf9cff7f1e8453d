/*
 * AutoValue type pairing an Iterable of EventInternal with an extras byte array.
 */
package unnamed;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class BackendRequest {

  public abstract Iterable<EventInternal> getEvents();

  public abstract byte[] getExtras();
}
