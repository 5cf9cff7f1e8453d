package unnamed;

/**
 * A stopwatch on the system's nano timer.
 */
public final class StopwatchFactory implements Provider2<Stopwatch> {
    public final AppModuleBase module;

    public StopwatchFactory(AppModuleBase module) {
        this.module = module;
    }

    @Override
    public Stopwatch get() {
        return new NanoStopwatch(module);
    }
}
