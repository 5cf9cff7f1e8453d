/*
 * ORMLite persister that stores a joda Duration in a LONG column as milliseconds and reads it back
 * the same way. ORMLite gets the single shared instance through the static getSingleton.
 */
package unnamed;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.BaseDataType;
import com.j256.ormlite.support.DatabaseResults;

import java.sql.SQLException;

import org.joda.time.Duration;

/**
 * Stores a joda Duration as its length in milliseconds.
 */
public class DurationPersister extends BaseDataType {
    private static final DurationPersister singleton = new DurationPersister();

    public static DurationPersister getSingleton() {
        return singleton;
    }

    private DurationPersister() {
        super(SqlType.LONG, new Class<?>[] { Duration.class });
    }

    @Override
    public Object parseDefaultString(FieldType fieldType, String defaultStr) {
        // A column default must be written in milliseconds, for example "90000" for 90 seconds.
        // Non-numeric text throws NumberFormatException.
        return Long.parseLong(defaultStr);
    }

    @Override
    public Object resultToSqlArg(FieldType fieldType, DatabaseResults results, int columnPos) throws SQLException {
        return results.getLong(columnPos);
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaObject) {
        // Example: Duration.standardSeconds(90) is stored as 90000.
        return ((Duration) javaObject).getMillis();
    }

    @Override
    public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) {
        return new Duration((Long) sqlArg);
    }

    @Override
    public boolean isEscapedValue() {
        // The value is a plain number, so it is not quoted in SQL.
        return false;
    }
}
