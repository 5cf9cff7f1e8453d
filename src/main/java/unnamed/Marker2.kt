package unnamed

/**
 * Adds no members and only gives Marker a separate type.
 */
public interface Marker2 : Marker
