/*
 * Callback receiving one result of type T through onResult.
 */
package unnamed;

public interface ResultListener2<T> {
  void onResult(final T result);
}
