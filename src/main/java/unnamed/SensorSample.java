/*
 * AutoValue abstract value type for a sample's source, timestamp and transport metadata; the
 * concrete class is generated.
 */
package unnamed;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class SensorSample {

  public abstract SampleSource getSource();

  public abstract long getTimestamp();

  public abstract TransportContext getMetadata();
}
