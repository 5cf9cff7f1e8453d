/*
 * Provides the sensor readings repository by returning the AndroidSqliteDatabase itself as the
 * ReadingRepository, so the repository is whatever database instance the database provider gives
 * on each get().
 */
package unnamed;

import com.renrorix.flashglucose.sensorabstractionservice.database.AndroidSqliteDatabase;
import javax.inject.Provider;

/**
 * The sensor service's store: its database.
 */
public final class DatabaseRepositoryFactory implements Provider<ReadingRepository> {
    public final ServiceModule module;
    public final Provider<AndroidSqliteDatabase> database;

    public DatabaseRepositoryFactory(ServiceModule module, Provider<AndroidSqliteDatabase> database) {
        this.module = module;
        this.database = database;
    }

    @Override
    public ReadingRepository get() {
        return database.get();
    }
}
