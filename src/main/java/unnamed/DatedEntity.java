package unnamed;

import org.joda.time.DateTime;

/**
 * A stored record with the moment it was taken, in the zone it was taken in.
 */
public interface DatedEntity {
    DateTime getDateTime();
}
