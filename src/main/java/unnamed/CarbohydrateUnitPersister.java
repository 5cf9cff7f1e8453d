/*
 * Lets ORMLite store a CarbohydrateUnit column as an integer: writes go through
 * getSerializedValue, reads go through CarbohydrateUnit.fromValue, and ORMLite finds the persister
 * by its static getSingleton.
 */
package unnamed;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.BaseDataType;
import com.j256.ormlite.support.DatabaseResults;
import com.torvodor.app.types.CarbohydrateUnit;

import java.sql.SQLException;

/**
 * Stores a CarbohydrateUnit as its serialized value, so renaming or reordering the constants does
 * not change stored rows.
 */
public class CarbohydrateUnitPersister extends BaseDataType {
    private static final CarbohydrateUnitPersister singleton = new CarbohydrateUnitPersister();

    public static CarbohydrateUnitPersister getSingleton() {
        return singleton;
    }

    private CarbohydrateUnitPersister() {
        // SqlType.INTEGER makes the column numeric.
        super(SqlType.INTEGER, new Class<?>[] { CarbohydrateUnit.class });
    }

    @Override
    public Object parseDefaultString(FieldType fieldType, String defaultStr) {
        // A column default is written as the number, so "1" becomes 1, which sqlArgToJava then
        // turns into the unit whose serialized value is 1; a non-numeric default throws
        // NumberFormatException.
        return Integer.parseInt(defaultStr);
    }

    @Override
    public Object resultToSqlArg(FieldType fieldType, DatabaseResults results, int columnPos) throws SQLException {
        return results.getInt(columnPos);
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaObject) {
        return ((CarbohydrateUnit) javaObject).getSerializedValue();
    }

    @Override
    public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) {
        return CarbohydrateUnit.fromValue((Integer) sqlArg);
    }

    @Override
    public boolean isEscapedValue() {
        // The integers go into SQL unquoted.
        return false;
    }
}
