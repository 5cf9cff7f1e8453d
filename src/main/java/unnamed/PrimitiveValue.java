/*
 * Holds one non-null JSON primitive (Boolean, Number or String) and gives conversions and
 * value-based equality. Numbers compare by value across boxed types: when both are integral, by
 * long value, otherwise by double. So Integer 1 equals Long 1 and Float 0.5 equals Double 0.5,
 * while strings and booleans use their own equals. A string never equals a number, so "1" and 1
 * differ.
 */
package unnamed;

import com.google.gson.internal.LazilyParsedNumber;

import java.math.BigInteger;
import java.util.Objects;

public final class PrimitiveValue extends JsonElement2 {
    public final Object value;

    public PrimitiveValue(Boolean bool) {
        Objects.requireNonNull(bool);
        this.value = bool;
    }

    public PrimitiveValue(Number number) {
        Objects.requireNonNull(number);
        this.value = number;
    }

    public PrimitiveValue(String str) {
        Objects.requireNonNull(str);
        this.value = str;
    }

    /**
     * A String goes through Boolean.parseBoolean, so only "true" in any letter case gives true; a
     * Number is read via its string form and gives false.
     */
    public final boolean asBoolean() {
        Object obj = this.value;
        if (obj instanceof Boolean) {
            return ((Boolean) this.value).booleanValue();
        }
        return Boolean.parseBoolean(getAsString());
    }

    public final Number asNumber() {
        Object obj = this.value;
        // A String is wrapped as a LazilyParsedNumber, so it is parsed only when a numeric value
        // is read, and a non-numeric string fails at that point.
        return obj instanceof String ? new LazilyParsedNumber((String) this.value) : (Number) obj;
    }

    @Override
    public final String getAsString() {
        Object obj = this.value;
        if (obj instanceof Number) {
            return asNumber().toString();
        }
        if (obj instanceof Boolean) {
            return ((Boolean) obj).toString();
        }
        return (String) obj;
    }

    @Override
    public final int hashCode() {
        long doubleToLongBits;
        if (this.value == null) {
            return 31;
        }
        // An integral value hashes its long value folded to 32 bits, e.g. Long 5 gives 5; other
        // numbers fold the bits of their double value.
        if (isIntegral(this)) {
            doubleToLongBits = asNumber().longValue();
        } else {
            Object obj = this.value;
            if (!(obj instanceof Number)) {
                return obj.hashCode();
            }
            doubleToLongBits = Double.doubleToLongBits(asNumber().doubleValue());
        }
        return (int) (doubleToLongBits ^ (doubleToLongBits >>> 32));
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact same class, so a subclass or another JSON element type is never
        // equal.
        if (obj == null || PrimitiveValue.class != obj.getClass()) {
            return false;
        }
        PrimitiveValue primitive = (PrimitiveValue) obj;
        if (this.value == null) {
            return primitive.value == null;
        }
        // Integer 7 and Long 7 are equal here.
        if (isIntegral(this) && isIntegral(primitive)) {
            return asNumber().longValue() == primitive.asNumber().longValue();
        }
        Object obj2 = this.value;
        if (!(obj2 instanceof Number) || !(primitive.value instanceof Number)) {
            return obj2.equals(primitive.value);
        }
        double doubleValue = asNumber().doubleValue();
        double doubleValue2 = primitive.asNumber().doubleValue();
        // NaN counts as equal to NaN here, though == alone would say false.
        if (doubleValue == doubleValue2 || (Double.isNaN(doubleValue) && Double.isNaN(doubleValue2))) {
            return true;
        }
        return false;
    }

    public static boolean isIntegral(PrimitiveValue primitive) {
        Object primitiveValue = primitive.value;
        if (primitiveValue instanceof Number) {
            Number number = (Number) primitiveValue;
            // Only these five kinds count as integral; Double, Float and LazilyParsedNumber do
            // not, even for whole values like 2.0.
            return (number instanceof BigInteger) || (number instanceof Long) || (number instanceof Integer) || (number instanceof Short) || (number instanceof Byte);
        }
        return false;
    }
}
