/*
 * Observable source for the event log screen. On subscribe it reads the stored app errors through
 * the activity's event logger, reverses their order, wraps each one as an entry, emits the list
 * once and then completes.
 */
package unnamed;

import com.torvodor.app.database.AppErrorEntity;
import com.torvodor.app.ui.help.EventLogActivity;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads every stored app error, newest first, as event log entries.
 */
public final class EventLogLoader implements ObservableOnSubscribe<List<EventLogEntry>> {
    public final EventLogActivity activity;

    public EventLogLoader(EventLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void subscribe(ObservableEmitter<List<EventLogEntry>> emitter) {
        List<AppErrorEntity> errors = activity.eventLogger.getAppErrorsAfterId(0, null);
        List<EventLogEntry> entries = new ArrayList<>();
        // Walks the list backward, so the last stored error comes first; for example, stored [a,
        // b, c] becomes entries [c, b, a].
        for (int i = errors.size() - 1; i >= 0; i--) {
            entries.add(new EventLogEntry(errors.get(i)));
        }
        emitter.onNext(entries);
        emitter.onComplete();
    }
}
