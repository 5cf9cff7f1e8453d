package unnamed;

import com.renrorix.flashglucose.sensorabstractionservice.database.AndroidSqliteDatabase;

/**
 * The sensor service's store: its database.
 */
public final class DatabaseRepositoryFactory implements Provider2<ReadingRepository> {
    public final ServiceModule module;
    public final Provider2<AndroidSqliteDatabase> database;

    public DatabaseRepositoryFactory(ServiceModule module, Provider2<AndroidSqliteDatabase> database) {
        this.module = module;
        this.database = database;
    }

    @Override
    public ReadingRepository get() {
        return database.get();
    }
}
