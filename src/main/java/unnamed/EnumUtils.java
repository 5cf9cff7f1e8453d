package unnamed;

/**
 * Looks enums up by the number they are stored as.
 */
public final class EnumUtils {
    private EnumUtils() {
    }

    /**
     * The constant whose serialized value is the given one.
     *
     * @throws IllegalArgumentException when no constant has that value
     */
    public static <T extends Enum<T> & IdentifiedEnum> T enumFromValue(int value, T[] values) {
        for (T item : values) {
            if (item.getSerializedValue() == value) {
                return item;
            }
        }
        throw new IllegalArgumentException("No enum with serialized value " + value);
    }
}
