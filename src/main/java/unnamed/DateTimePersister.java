package unnamed;

import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.DateTimeType;

import org.joda.time.DateTime;

/**
 * Stores a joda DateTime as its epoch milliseconds, through ORMLite's own DateTime type.
 */
public class DateTimePersister extends DateTimeType {
    private static final DateTimePersister singleton = new DateTimePersister();

    public static DateTimePersister getSingleton() {
        return singleton;
    }

    private DateTimePersister() {
        super(SqlType.LONG, new Class<?>[] { DateTime.class });
    }
}
