package unnamed;

/**
 * The user's local data: the sensors and the app database.
 */
public final class AccountRepositoryFactory implements Provider2<AccountRepository> {
    public final AppModuleBase module;
    public final Provider2<SensorDataSource> sensors;
    public final Provider2<NavigationHelper> database;

    public AccountRepositoryFactory(AppModuleBase module, Provider2<SensorDataSource> sensors, Provider2<NavigationHelper> database) {
        this.module = module;
        this.sensors = sensors;
        this.database = database;
    }

    @Override
    public AccountRepository get() {
        return new AccountRepository(sensors, database);
    }
}
