/*
 * Reports whether something is enabled and whether it is visible.
 */
package unnamed;

public interface Switchable {
   boolean isEnabled();

   boolean isVisible();
}
