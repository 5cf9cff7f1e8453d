/*
 * Routes byte and boolean access through MemoryHelper, choosing the fast or slow variant from the
 * shared MemoryHelper.useFastPath flag on each call. Float and double accessors reuse the int and
 * long accessors by reinterpreting raw bits, so they follow whatever those accessors do.
 */
package unnamed;

import sun.misc.Unsafe;

public final class UnsafeMemoryAccessor extends UnsafeAccessorBase {
    public UnsafeMemoryAccessor(Unsafe unsafe) {
        super(unsafe);
    }

    @Override
    public final void putByte(Object target, long offset, byte value) {
        if (MemoryHelper.useFastPath) {
            MemoryHelper.putByteFast(target, offset, value);
        } else {
            MemoryHelper.putByteSlow(target, offset, value);
        }
    }

    @Override
    public final boolean getBoolean(Object target, long offset) {
        if (MemoryHelper.useFastPath) {
            return MemoryHelper.getBooleanFast(target, offset);
        }
        return MemoryHelper.getBooleanSlow(target, offset);
    }

    @Override
    public final void putBoolean(Object target, long offset, boolean value) {
        // Booleans are stored as one byte, 1 for true and 0 for false, through the same writers
        // that putByte uses.
        if (MemoryHelper.useFastPath) {
            MemoryHelper.putByteFast(target, offset, value ? (byte) 1 : (byte) 0);
        } else {
            MemoryHelper.putByteSlow(target, offset, value ? (byte) 1 : (byte) 0);
        }
    }

    @Override
    public final float getFloat(Object target, long offset) {
        // This is a bit reinterpretation, not a numeric conversion, so 1.0f is stored as its IEEE
        // 754 bit pattern, not as int 1.
        return Float.intBitsToFloat(getInt(target, offset));
    }

    @Override
    public final void putFloat(Object target, long offset, float value) {
        putInt(target, offset, Float.floatToIntBits(value));
    }

    @Override
    public final double getDouble(Object target, long offset) {
        // Like getFloat, the stored long bits are reinterpreted as a double without conversion.
        return Double.longBitsToDouble(getLong(target, offset));
    }

    @Override
    public final void putDouble(Object target, long offset, double value) {
        putLong(target, offset, Double.doubleToLongBits(value));
    }
}
