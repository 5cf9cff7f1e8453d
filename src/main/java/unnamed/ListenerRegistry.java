/*
 * Keeps a lazily created ListenerList of report callbacks. It locks this registry only to create
 * or null-check the list, and then locks the list itself while changing it.
 */
package unnamed;

public class ListenerRegistry implements ReportListener {
  public transient ListenerList observers;

  @Override
  public void registerCallback(ReportListener.Callback callback) {
    synchronized (this) {
      if (observers == null) {
        observers = new ListenerList();
      }
    }
    synchronized (observers) {
      int index = observers.callbacks.lastIndexOf(callback);
      // A callback is added when it is absent, or when its last occurrence has been marked
      // removed. That stops duplicates while still allowing re-registration.
      if (index < 0 || observers.isRemoved(index)) {
        observers.callbacks.add(callback);
      }
    }
  }

  @Override
  public void unregisterCallback(ReportListener.Callback callback) {
    synchronized (this) {
      if (observers == null) {
        return;
      }
    }
    synchronized (observers) {
      // The callback is removed from the list directly only when activeCount is zero. Otherwise
      // its last occurrence goes through removeAt.
      if (observers.activeCount == 0) {
        observers.callbacks.remove(callback);
      } else {
        int index = observers.callbacks.lastIndexOf(callback);
        if (index >= 0) {
          observers.removeAt(index);
        }
      }
    }
  }

  public void notifyChanged(int id) {
    synchronized (this) {
      if (observers == null) {
        return;
      }
    }
    observers.dispatch(this, id, null);
  }
}
