/*
 * Forwards each logging call to a sink fetched from a holder at call time, so a sink the holder
 * returns later is used from then on. While the holder returns null, log calls are dropped and the
 * queries fall back to fixed answers.
 */
package unnamed;

public final class DelegatingLogSink implements LogSink {
    /**
     * Level returned by getLevel while no sink is available.
     */
    public static final LogLevel NOOP = new NoopLevel();

    public final ValueHolder<LogSink> delegate;

    public DelegatingLogSink(ValueHolder<LogSink> onDemand) {
        this.delegate = onDemand;
    }

    @Override
    public boolean isEnabled(String name) {
        LogSink delegated = this.delegate.get();
        // With no sink this reports enabled, unlike isLoggable, which reports false.
        return delegated == null || delegated.isEnabled(name);
    }

    @Override
    public LogLevel getLevel(String name) {
        LogSink delegated = this.delegate.get();
        return delegated != null ? delegated.getLevel(name) : NOOP;
    }

    @Override
    public void logEvent(String name, int priority, String label, int i, long duration, long time, boolean flag, int code, String info, String detail) {
        LogSink delegated = this.delegate.get();
        if (delegated != null) {
            delegated.logEvent(name, priority, label, i, duration, time, flag, code, info, detail);
        }
    }

    @Override
    public void logTiming(String name, String label, long duration) {
        LogSink delegated = this.delegate.get();
        if (delegated != null) {
            delegated.logTiming(name, label, duration);
        }
    }

    @Override
    public boolean isLoggable(String name) {
        LogSink delegated = this.delegate.get();
        // With no sink nothing is loggable.
        return delegated != null && delegated.isLoggable(name);
    }

    @Override
    public void logMessage(String name, String label, String info, String detail, String text, int priority, String extra) {
        LogSink delegated = this.delegate.get();
        if (delegated != null) {
            delegated.logMessage(name, label, info, detail, text, priority, extra);
        }
    }

    @Override
    public void logCrash(String name, String message, String label, boolean isFatal) {
        LogSink delegated = this.delegate.get();
        if (delegated != null) {
            delegated.logCrash(name, message, label, isFatal);
        }
    }

    @Override
    public boolean isSampled(String name) {
        LogSink delegated = this.delegate.get();
        // With no sink every name counts as sampled.
        return delegated == null || delegated.isSampled(name);
    }

    public static final class NoopLevel implements LogLevel {
        /**
         * Private constructor, so the only instance created in this code is NOOP.
         */
        private NoopLevel() {}
    }
}
