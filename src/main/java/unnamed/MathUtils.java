/*
 * Static helpers for point addition, clamping, floor modulo, interpolation and collecting element
 * paths whose names match.
 */
package unnamed;

import android.graphics.PointF;

import java.util.List;

public class MathUtils {
    public static PointF tempPoint = new PointF();

    public static PointF add(PointF pointF, PointF pointF2) {
        return new PointF(pointF.x + pointF2.x, pointF.y + pointF2.y);
    }

    public static float clamp(float f, float f2, float f3) {
        // The result stays within f2 to f3 when f2 is not greater than f3. For example, clamp(5,
        // 0, 3) gives 3.
        return Math.max(f2, Math.min(f3, f));
    }

    public static int clampInt(int i, int i2, int i3) {
        return Math.max(i2, Math.min(i3, i));
    }

    public static void collectMatching(ElementPath path, int i, List<ElementPath> list, ElementPath currentPath, NamedContent content) {
        // Appends the resolved child path only when the content's name matches path at position i.
        if (path.matches(content.getName(), i)) {
            list.add(currentPath.append(content.getName()).resolve(content));
        }
    }

    /**
     * Truncates both arguments to int, then lowers the quotient when the signs differ and there is
     * a remainder, so the result takes the divisor's sign. For example, with -7 and 3 the quotient
     * -2 becomes -3 and the result is -7 - 3*(-3) = 2. A divisor under 1 in magnitude truncates to
     * 0 and throws ArithmeticException.
     */
    public static int floorMod(float f, float f2) {
        int i = (int) f;
        int i2 = (int) f2;
        int i3 = i / i2;
        int i4 = i ^ i2;
        int i5 = i % i2;
        if (((i4 >= 0) ? (char) 1 : (char) 0) != 1 && i5 != 0) {
            i3--;
        }
        return i - (i2 * i3);
    }

    public static float lerp(float f, float f2, float f3) {
        return StringConcat.scaledOffset(f2, f, f3, f);
    }
}
