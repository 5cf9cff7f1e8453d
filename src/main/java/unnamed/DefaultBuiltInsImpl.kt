/*
 * Builds BuiltInsBase on its own lock-based storage manager and exposes one shared Instance made
 * with the default flag.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.storage.LockBasedStorageManager

class DefaultBuiltInsImpl(withPostponedInitialization: Boolean = true) :
    BuiltInsBase(LockBasedStorageManager("DefaultBuiltIns")) {

    init {
        // Initialization runs in the constructor only when the flag is true, which it is for
        // Instance.
        if (withPostponedInitialization) {
            initialize(false)
        }
    }

    companion object {
        @JvmStatic
        val Instance: DefaultBuiltInsImpl = DefaultBuiltInsImpl()
    }
}
