/*
 * Delivers a notification's result to the registration's current listener while holding the
 * registration lock, and does nothing when the listener is null.
 */
package unnamed;

public final class SetResultRunnable implements Runnable {
  public final ListenerRegistration holder;
  public final Notification2 result;

  public SetResultRunnable(ListenerRegistration holder, Notification2 result) {
    this.holder = holder;
    this.result = result;
  }

  @Override
  public final void run() {
    // Holding the lock keeps the listener from changing between the null check and the call, as
    // long as other code also sets it under this lock.
    synchronized (this.holder.lock) {
      ResultListener listener = this.holder.listener;
      if (listener != null) {
        listener.onResult(this.result.getResult());
      }
    }
  }
}
