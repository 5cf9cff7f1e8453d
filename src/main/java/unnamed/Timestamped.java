package unnamed;

import org.joda.time.DateTime;

/**
 * Something that happened at a moment, given in the zone it happened in.
 */
public interface Timestamped {
    DateTime getDateTime();
}
