package unnamed;

import javax.inject.Provider;

/**
 * What the graphs and reports read: the sensors' readings and the app database's notes.
 */
public final class AccountRepositoryFactory implements Provider<DataManager> {
    public final AppModuleBase module;
    public final Provider<SensorDataSource> sensors;
    public final Provider<NavigationHelper> database;

    public AccountRepositoryFactory(AppModuleBase module, Provider<SensorDataSource> sensors, Provider<NavigationHelper> database) {
        this.module = module;
        this.sensors = sensors;
        this.database = database;
    }

    @Override
    public DataManager get() {
        return new DataManager(sensors.get(), database.get());
    }
}
