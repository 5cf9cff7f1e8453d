/*
 * Each get builds a new NanoStopwatch from the module, so every caller gets its own stopwatch
 * instead of a shared one.
 */
package unnamed;

import javax.inject.Provider;

/**
 * A stopwatch on the system's nano timer.
 */
public final class StopwatchFactory implements Provider<Stopwatch> {
    public final AppModuleBase module;

    public StopwatchFactory(AppModuleBase module) {
        this.module = module;
    }

    @Override
    public Stopwatch get() {
        return new NanoStopwatch(module);
    }
}
