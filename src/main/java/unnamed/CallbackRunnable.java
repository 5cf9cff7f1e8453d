/*
 * Wraps a scheduler callback as a Runnable so that running it simply invokes the callback's
 * execute method.
 */
package unnamed;

public class CallbackRunnable implements Runnable {
  public final TaskScheduler.Callback callback;

  public CallbackRunnable(TaskScheduler scheduler, TaskScheduler.Callback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    this.callback.execute();
  }
}
