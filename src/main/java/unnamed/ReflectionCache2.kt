/*
 * Holds shared reflection data: a one-element parameter-type array holding Bundle, and a
 * KeyValueMap from BundleArgs classes to Method.
 */
package unnamed

import android.os.Bundle
import java.lang.reflect.Method
import kotlin.reflect.KClass

public object ReflectionCache2 {

    @JvmField
    public val bundleParamTypes: Array<Class<Bundle>> =
        arrayOf(Bundle::class.java)
    @JvmField
    public val methodCache: KeyValueMap<KClass<out BundleArgs>, Method> = KeyValueMap()
}
