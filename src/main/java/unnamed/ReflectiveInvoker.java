/*
 * Produces a value for a requested class in two steps. It first checks the class with
 * ClassInstantiator.checkInstantiable, then invokes the stored method on the stored target with
 * that Class as argument and casts the result unchecked.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectiveInvoker extends ClassInstantiator {
    public final Method method;
    public final Object target;

    public ReflectiveInvoker(Method method, Object target) {
        this.method = method;
        this.target = target;
    }

    @Override
    public <T> T invokeAs(Class<T> targetClass) throws IllegalAccessException, InvocationTargetException {
        ClassInstantiator.checkInstantiable(targetClass);
        return (T) method.invoke(target, targetClass);
    }
}
