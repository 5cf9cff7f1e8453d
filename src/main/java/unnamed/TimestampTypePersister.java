/*
 * Maps a LocalTime field to an INTEGER column and back through its millisecond of the day, for
 * ORMLite, which gets the one shared instance through getSingleton.
 */
package unnamed;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.BaseDataType;
import com.j256.ormlite.support.DatabaseResults;

import java.sql.SQLException;

import org.joda.time.LocalTime;

/**
 * Stores a joda LocalTime (a wall-clock time of day, such as an alarm's) as its milliseconds since
 * midnight, so rows sort by time of day.
 */
public class TimestampTypePersister extends BaseDataType {
    private static final TimestampTypePersister singleton = new TimestampTypePersister();

    public static TimestampTypePersister getSingleton() {
        return singleton;
    }

    private TimestampTypePersister() {
        // The class array names LocalTime as the Java type this persister handles.
        super(SqlType.INTEGER, new Class<?>[] { LocalTime.class });
    }

    @Override
    public Object parseDefaultString(FieldType fieldType, String defaultStr) {
        // A column default is given as the number itself, such as 0 for midnight, and is kept as
        // an Integer, not a LocalTime.
        return Integer.parseInt(defaultStr);
    }

    @Override
    public Object resultToSqlArg(FieldType fieldType, DatabaseResults results, int columnPos) throws SQLException {
        return results.getInt(columnPos);
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaObject) {
        // For example 07:30 gives 7.5 × 3,600,000 = 27,000,000; a day's largest value, 86,399,999,
        // fits in an int.
        return ((LocalTime) javaObject).getMillisOfDay();
    }

    @Override
    public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) {
        // The cast holds because resultToSqlArg reads the column with getInt.
        return LocalTime.fromMillisOfDay((Integer) sqlArg);
    }

    @Override
    public boolean isEscapedValue() {
        // Integers go into SQL unquoted.
        return false;
    }
}
