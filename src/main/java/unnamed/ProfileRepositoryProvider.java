/*
 * Provider that builds an AlarmScheduler from an app, shared preferences, an alarms manager, alarm
 * settings and analytics, each fetched from its own Provider when get() runs. The repository
 * dependency is forwarded unresolved, and the module is only checked for null before construction.
 */
package unnamed;

import android.content.SharedPreferences;

import com.torvodor.app.core.App;

import java.util.Objects;
import javax.inject.Provider;

public final class ProfileRepositoryProvider implements Provider {
    public final ServiceModule module;
    public final Provider<App> app;
    public final Provider<SensorDataSource> repository;
    public final Provider<SharedPreferences> preferences;
    public final Provider<GlucoseAlarmsManager> alarmsManager;
    public final Provider<AlarmSettings> alarmSettings;
    public final Provider<Analytics> analytics;

    /**
     * Only stores the providers; no dependency is resolved until get().
     */
    public ProfileRepositoryProvider(final ServiceModule module, final Provider<App> app, final Provider<SensorDataSource> repository, final Provider<SharedPreferences> preferences, final Provider<GlucoseAlarmsManager> alarmsManager, final Provider<AlarmSettings> alarmSettings, final Provider<Analytics> analytics) {
        this.module = module;
        this.app = app;
        this.repository = repository;
        this.preferences = preferences;
        this.alarmsManager = alarmsManager;
        this.alarmSettings = alarmSettings;
        this.analytics = analytics;
    }

    @Override
    public Object get() {
        final ServiceModule module = this.module;
        // Dependencies resolve in this order on every call; whether each get() yields a new or
        // shared instance is up to that provider.
        final App app = this.app.get();
        // The repository is passed on as a Provider without being resolved, so AlarmScheduler
        // decides when to call get().
        final Provider<SensorDataSource> repository = this.repository;
        final SharedPreferences preferences = this.preferences.get();
        final GlucoseAlarmsManager alarmsManager = this.alarmsManager.get();
        final AlarmSettings alarmSettings = this.alarmSettings.get();
        final Analytics analytics = this.analytics.get();
        Objects.requireNonNull(module);
        // Each call builds a new AlarmScheduler.
        return new AlarmScheduler(app, preferences, alarmsManager, alarmSettings, analytics, repository);
    }
}
