package unnamed;

import java.lang.reflect.Field;

/**
 * Maps a field to a name.
 */
public interface FieldNameMapper {

    /**
     * Returns the name under which this reflected field is mapped.
     */
    String mapFieldName(Field field);

}
