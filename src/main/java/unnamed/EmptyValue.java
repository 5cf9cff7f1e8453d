/*
 * JSON element singleton with no state. Every EmptyValue equals every other EmptyValue, and all of
 * them share one hash code.
 */
package unnamed;

public final class EmptyValue extends JsonElement2 {

    public static final EmptyValue INSTANCE = new EmptyValue();

    @Deprecated
    public EmptyValue() {
    }

    @Override public boolean equals(Object obj) {
        return this == obj || obj instanceof EmptyValue;
    }

    @Override public int hashCode() {
        return EmptyValue.class.hashCode();
    }
}
