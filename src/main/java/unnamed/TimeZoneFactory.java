/*
 * Builds a new TimeZoneSource on every get, so callers never share one. Each source reads the
 * device's default zone whenever getTimeZone is called.
 */
package unnamed;

import javax.inject.Provider;

/**
 * The time zone readings are shown in.
 */
public final class TimeZoneFactory implements Provider<TimeZoneSource> {
    public final ServiceModule module;

    public TimeZoneFactory(ServiceModule module) {
        this.module = module;
    }

    @Override
    public TimeZoneSource get() {
        return new TimeZoneSource();
    }
}
