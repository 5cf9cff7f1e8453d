/*
 * Creates instances by calling a stored static method through reflection, after the base class
 * checks the requested class.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionProxyFactory extends ProxyFactoryBase {
    public final Method method;

    public ReflectionProxyFactory(Method method) {
        this.method = method;
    }

    @Override
    public <T> T createInstance(Class<T> proxyClass) throws IllegalAccessException, InvocationTargetException {
        ProxyFactoryBase.verifyClass(proxyClass);
        // Invoked with no receiver and the arguments (proxyClass, Object.class); the result is
        // cast unchecked to T.
        return (T) this.method.invoke(null, proxyClass, Object.class);
    }
}
