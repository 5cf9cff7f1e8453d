/*
 * Builds a Typeface from one font family by calling Typeface's hidden
 * createFromFamiliesWithDefault through reflection.
 */
package unnamed;

import android.graphics.Typeface;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This class is used to access the hidden APIs via reflection to build a Typeface
 * from a collection of FontFamilies.
 */
public class TypefaceReflectionCompat extends TypefaceCompatBaseReflection {

    @Override
    public Method getCreateFromFamiliesMethod(Class<?> familyClass) throws NoSuchMethodException {
        // The first parameter type is the array class of familyClass, obtained from a throwaway
        // one-element array.
        Method method = Typeface.class.getDeclaredMethod("createFromFamiliesWithDefault",
                Array.newInstance(familyClass, 1).getClass(), String.class, int.class, int.class);

        // Needed so the hidden method can be invoked from outside Typeface.
        method.setAccessible(true);

        return method;
    }

    @Override
    public Typeface createFromFamilies(Object family) {
        try {
            Object familiesHolder = Array.newInstance(familyClass, 1);
            Array.set(familiesHolder, 0, family);
            // The receiver is null because the method is static; the family goes in as the only
            // array element.
            return (Typeface) createFromFamiliesMethod.invoke(null,
                    familiesHolder, "sans-serif", -1, -1);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Reflection failures are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
}
