/*
 * Records one crash against the reporter's current session: it persists the event, writes markers,
 * rolls the session over, and only with data collection enabled chains more work onto the settings
 * task.
 */
package unnamed;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class CrashReportCallable implements Callable {
   public final CrashReporter owner;
   public final Date date;
   public final Throwable throwable;
   public final Thread thread;
   public final CrashTask task;

   public CrashReportCallable(CrashReporter owner, Date date, Throwable throwable, Thread thread, CrashTask task) {
      this.owner = owner;
      this.date = date;
      this.throwable = throwable;
      this.thread = thread;
      this.task = task;
   }

   @Override
   public Object call() {
      // The event timestamp is in whole seconds, e.g. 1500 ms gives 1, while the exception marker
      // below keeps milliseconds.
      long timestamp = date.getTime() / 1000L;
      String sessionId = owner.getCurrentSessionId();
      if (sessionId == null) {
         // Without a current session nothing is recorded and the call ends with forResult(null).
         return ParcelUtils.forResult(null);
      }
      try {
         // A failure to create the marker file is ignored so the event is still persisted.
         owner.crashMarker.getMarkerFile().createNewFile();
      } catch (IOException ignored) {
      }
      owner.reportingCoordinator.persistEvent(throwable, thread, sessionId, "crash", timestamp, true);
      owner.writeExceptionMarker(date.getTime());
      owner.openSession(false);
      CrashReporter.finishSessions(owner);
      if (!owner.dataCollection.isEnabled()) {
         return ParcelUtils.forResult(null);
      }
      Executor executor = owner.worker.executor;
      // task must be a CrashTaskImpl; the callback runs on the worker's executor once the settings
      // task succeeds.
      return ((CrashTaskImpl) task).settingsTask.get().task.onSuccessTask(executor, new CrashTaskCallback(this, executor));
   }
}
