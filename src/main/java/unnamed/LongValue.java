/*
 * Immutable long wrapper that compares against other ComparableValue objects first by type order,
 * 6 for this type, and then numerically; equality accepts any LongHolder with the same value.
 */
package unnamed;

public class LongValue implements ComparableValue, LongHolder {
    public final long value;

    public LongValue(long value) {
        this.value = value;
    }

    @Override
    public int getTypeOrder() {
        return 6;
    }

    @Override
    public long getValue() {
        return this.value;
    }

    @Override
    public int hashCode() {
        long j = this.value;
        // Combines the low and high 32 bits; for example, value 1 gives 1*31 + 0 = 31.
        return (int) j * 31 + ((int) (j >>> 32));
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof LongHolder) && this.value == ((LongHolder) obj).getValue();
    }

    @Override
    public int compareTo(Object obj) {
        ComparableValue other = (ComparableValue) obj;
        int result = CommonUtils.compare(6, other.getTypeOrder());
        if (result == 0) {
            long otherValue = ((LongHolder) other).getValue();
            result = Long.compare(this.value, otherValue);
        }
        return result;
    }
}
