/*
 * Returns one shared ContextSingleton, creating it on the first call under a lock on its class so
 * that concurrent callers get the same instance; later calls ignore this provider's context.
 */
package unnamed;

import android.content.Context;

public final class LazySingletonProvider implements InstanceProvider {

    public final Context context;

    public LazySingletonProvider(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        synchronized (ContextSingleton.class) {
            if (ContextSingleton.instance == null) {
                ContextSingleton.instance = new ContextSingleton(context);
            }
            return ContextSingleton.instance;
        }
    }

}
