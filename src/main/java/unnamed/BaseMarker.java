/*
 * Declares a ContentDescriptor subtype that adds no members of its own.
 */
package unnamed;

public interface BaseMarker extends ContentDescriptor {
}
