/*
 * Saves a timer to the app database as a Callable task. For two particular timer types it first
 * deletes the stored high and low glucose timers, then creates or updates the given timer. The
 * call returns whatever createOrUpdate returns.
 */
package unnamed;

import com.torvodor.app.database.AppDatabaseImpl;
import com.torvodor.app.database.TimerEntity;
import com.torvodor.app.types.TimerType;

import java.sql.SQLException;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class TimerSaveTask implements Callable {
  public final AppDatabaseImpl database;
  public final TimerEntity timer;

  @Override
  public final Object call() throws SQLException {
    AppDatabaseImpl appDatabase = this.database;
    TimerEntity timer = this.timer;
    Objects.requireNonNull(appDatabase);
    // The check relies on the declaration order of TimerType, so reordering its constants changes
    // which types trigger the deletions.
    int ordinal = timer.type.ordinal();
    // For these timer types the stored high and low glucose timers are removed first
    if (ordinal == 1 || ordinal == 2) {
      TimerEntity lowOrHigh;
      lowOrHigh = appDatabase.getTimerByType(TimerType.HIGH_GLUCOSE);
      appDatabase.timerDao.delete(lowOrHigh);
      lowOrHigh = appDatabase.getTimerByType(TimerType.LOW_GLUCOSE);
      appDatabase.timerDao.delete(lowOrHigh);
    }
    // The save runs after the deletions, so the new timer is not removed by them even when it has
    // one of the deleted types.
    return appDatabase.timerDao.createOrUpdate(timer);
  }

  public TimerSaveTask(AppDatabaseImpl appDatabaseImpl, TimerEntity timerEntity) {
    this.database = appDatabaseImpl;
    this.timer = timerEntity;
  }
}
