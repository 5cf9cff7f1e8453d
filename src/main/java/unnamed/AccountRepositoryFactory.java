package unnamed;

/**
 * What the graphs and reports read: the sensors' readings and the app database's notes.
 */
public final class AccountRepositoryFactory implements Provider2<DataManager> {
    public final AppModuleBase module;
    public final Provider2<SensorDataSource> sensors;
    public final Provider2<NavigationHelper> database;

    public AccountRepositoryFactory(AppModuleBase module, Provider2<SensorDataSource> sensors, Provider2<NavigationHelper> database) {
        this.module = module;
        this.sensors = sensors;
        this.database = database;
    }

    @Override
    public DataManager get() {
        return new DataManager(sensors.get(), database.get());
    }
}
