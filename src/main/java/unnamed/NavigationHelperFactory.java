/*
 * Each get opens a new AppDatabaseImpl named "app.db", using the clock from the AlarmSettings
 * provider and the module's app context. A SQLException while opening is rethrown as an unchecked
 * IllegalStateException that keeps it as the cause, because Provider.get cannot throw checked
 * exceptions.
 */
package unnamed;

import com.torvodor.app.database.AppDatabaseImpl;
import java.sql.SQLException;
import javax.inject.Provider;

/**
 * The app database ("app.db"), on the app's clock.
 */
public final class NavigationHelperFactory implements Provider<NavigationHelper> {
    public final AppModuleBase module;
    public final Provider<AlarmSettings> clock;

    public NavigationHelperFactory(AppModuleBase module, Provider<AlarmSettings> clock) {
        this.module = module;
        this.clock = clock;
    }

    @Override
    public NavigationHelper get() {
        try {
            return new AppDatabaseImpl(clock.get(), "app.db", module.appContext);
        } catch (SQLException e) {
            throw new IllegalStateException("Unable to open the app database", e);
        }
    }
}
