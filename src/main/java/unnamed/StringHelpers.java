/*
 * Static string-building helpers; the private constructor keeps the class from being instantiated.
 */
package unnamed;

/**
 * String building steps shared by the toString methods.
 */
public final class StringHelpers {
    private StringHelpers() {
    }

    public static StringBuilder newBuilderFromString(String start) {
        return new StringBuilder(start);
    }

    /**
     * Appends in this order, e.g. "id", '=', "5" adds "id=5".
     */
    public static void appendStringCharString(StringBuilder builder, String first, char middle, String last) {
        builder.append(first).append(middle).append(last);
    }
}
