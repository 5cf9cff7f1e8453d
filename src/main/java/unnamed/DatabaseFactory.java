package unnamed;

import com.renrorix.flashglucose.sensorabstractionservice.database.AndroidSqliteDatabase;
import com.torvodor.app.core.App;
import com.torvodor.app.ui.common.DataMigrationActivity;
import javax.inject.Provider;

/**
 * The sensor service's database: the file that DataMigrationActivity copies an earlier
 * installation's sensor data into (files/sas.db).
 */
public final class DatabaseFactory implements Provider<AndroidSqliteDatabase> {
    public final ServiceModule module;
    public final Provider<App> app;

    public DatabaseFactory(ServiceModule module, Provider<App> app) {
        this.module = module;
        this.app = app;
    }

    @Override
    public AndroidSqliteDatabase get() {
        return new AndroidSqliteDatabase(DataMigrationActivity.getSasDbFile(app.get()).getPath(), app.get());
    }
}
