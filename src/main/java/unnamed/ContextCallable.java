/*
 * Wraps one typeface load as a Callable. The constructor captures the name, context, config and
 * flags, and call() passes them unchanged to FontLoader.loadTypeface and returns its result.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Callable;

public class ContextCallable implements Callable {
    public final Context    context;
    public final LoadConfig config;
    public final int        flags;
    public final String     name;

    public ContextCallable(final String name, final Context context, final LoadConfig config, final int flags) {
        this.name = name;
        this.context = context;
        this.config = config;
        this.flags = flags;
    }

    @Override
    public Object call() {
        return FontLoader.loadTypeface(name, context, config, flags);
    }
}
