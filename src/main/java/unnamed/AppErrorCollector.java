package unnamed;

import com.torvodor.app.database.AppErrorEntity;

import java.util.List;
import java.util.function.Consumer;

/**
 * Adds each app error to the pen dose history as an entry of its own: it has no dose and no pen,
 * its doseId holds the error's row id and its time the error's time.
 */
public final class AppErrorCollector implements Consumer<AppErrorEntity> {
    public final List<PenDoseLog> logs;

    public AppErrorCollector(List<PenDoseLog> logs) {
        this.logs = logs;
    }

    @Override
    public void accept(AppErrorEntity appError) {
        logs.add(new PenDoseLog(appError.id, appError.dateTime.getMillis(), null, null));
    }
}
