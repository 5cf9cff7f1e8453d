package unnamed;

import android.os.IBinder;

import com.torvodor.app.ui.common.DataMigrationActivity;

import java.util.concurrent.Callable;

/**
 * Runs a copy against the migration service behind the bound binder; emits true when it is done.
 */
public final class DataMigrationTask implements Callable<Boolean> {
    public final DataMigrationActivity.DataMigrationOperation operation;
    public final IBinder binder;

    public DataMigrationTask(DataMigrationActivity.DataMigrationOperation operation, IBinder binder) {
        this.operation = operation;
        this.binder = binder;
    }

    @Override
    public Boolean call() throws Exception {
        operation.execute(DataMigrationService.Stub.asInterface(binder));
        return Boolean.TRUE;
    }
}
