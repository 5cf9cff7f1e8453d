/*
 * Read-only view of three flags: enabled, loaded and closed.
 */
package unnamed;

public interface BooleanState {
   boolean isEnabled();

   boolean isLoaded();

   boolean isClosed();
}
