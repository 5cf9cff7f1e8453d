package unnamed;

/**
 * Implementations decide whether each get call returns a fresh or shared value.
 */
public interface ValueSupplier<T> {

  /**
   * Gets a result.
   *
   * @return a result
   */
  T get();
}
