/*
 * An abstract subclass of Marker that adds no members.
 */
package unnamed

public abstract class Marker2 : Marker()
