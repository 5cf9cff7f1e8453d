/*
 * An immutable value holding five event-store limits, with getters that implement
 * AbstractEventStoreConfig. toString, equals and hashCode are all based on these values. Two
 * instances with the same five values are equal and hash alike.
 */
package unnamed;

public final class EventStoreConfig extends AbstractEventStoreConfig {
  public final long maxStorageSizeInBytes;
  public final int loadBatchSize;
  public final int criticalSectionEnterTimeoutMs;
  public final long eventCleanUpAge;
  public final int maxBlobByteSizePerRow;

  public EventStoreConfig(
      long maxStorageSizeInBytes,
      int loadBatchSize,
      int criticalSectionEnterTimeoutMs,
      long eventCleanUpAge,
      int maxBlobByteSizePerRow) {
    this.maxStorageSizeInBytes = maxStorageSizeInBytes;
    this.loadBatchSize = loadBatchSize;
    this.criticalSectionEnterTimeoutMs = criticalSectionEnterTimeoutMs;
    this.eventCleanUpAge = eventCleanUpAge;
    this.maxBlobByteSizePerRow = maxBlobByteSizePerRow;
  }

  @Override
  public long getMaxStorageSizeInBytes() {
    return maxStorageSizeInBytes;
  }

  @Override
  public int getLoadBatchSize() {
    return loadBatchSize;
  }

  @Override
  public int getCriticalSectionEnterTimeoutMs() {
    return criticalSectionEnterTimeoutMs;
  }

  @Override
  public long getEventCleanUpAge() {
    return eventCleanUpAge;
  }

  @Override
  public int getMaxBlobByteSizePerRow() {
    return maxBlobByteSizePerRow;
  }

  @Override
  public String toString() {
    return "EventStoreConfig{"
        + "maxStorageSizeInBytes="
        + maxStorageSizeInBytes
        + ", loadBatchSize="
        + loadBatchSize
        + ", criticalSectionEnterTimeoutMs="
        + criticalSectionEnterTimeoutMs
        + ", eventCleanUpAge="
        + eventCleanUpAge
        + ", maxBlobByteSizePerRow="
        + maxBlobByteSizePerRow
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any AbstractEventStoreConfig is accepted and compared through its getters, so a different
    // implementation with the same five values counts as equal.
    if (o instanceof AbstractEventStoreConfig) {
      AbstractEventStoreConfig that = (AbstractEventStoreConfig) o;
      return (this.maxStorageSizeInBytes == that.getMaxStorageSizeInBytes())
          && (this.loadBatchSize == that.getLoadBatchSize())
          && (this.criticalSectionEnterTimeoutMs == that.getCriticalSectionEnterTimeoutMs())
          && (this.eventCleanUpAge == that.getEventCleanUpAge())
          && (this.maxBlobByteSizePerRow == that.getMaxBlobByteSizePerRow());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies by 1000003 and XORs in the field. The order of
    // fields matters to the result.
    int h$ = 1;
    h$ *= 1000003;
    // A long is folded into an int by XOR-ing its high and low 32 bits, as Long.hashCode does. For
    // example, 2^32 + 5 folds to 1 ^ 5 = 4.
    h$ ^= (int) ((maxStorageSizeInBytes >>> 32) ^ maxStorageSizeInBytes);
    h$ *= 1000003;
    h$ ^= loadBatchSize;
    h$ *= 1000003;
    h$ ^= criticalSectionEnterTimeoutMs;
    h$ *= 1000003;
    h$ ^= (int) ((eventCleanUpAge >>> 32) ^ eventCleanUpAge);
    h$ *= 1000003;
    h$ ^= maxBlobByteSizePerRow;
    return h$;
  }
}
