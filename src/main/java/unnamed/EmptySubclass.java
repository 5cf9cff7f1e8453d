/*
 * Subclass of ViewPortHandler that adds no members and overrides nothing.
 */
package unnamed;

public class EmptySubclass extends ViewPortHandler {
}
