/*
 * Binds and unbinds Android services through one lazily created process-wide instance that records
 * each plain ServiceConnection in a concurrent map. bindService hands the context's class name to
 * bindInternal, which refuses the bind when the target package's ApplicationInfo flags carry a
 * particular bit. Otherwise a connection that isn't a WrappedServiceConnection is recorded before
 * binding and dropped if the bind fails. unbindService unbinds through the recorded entry, then
 * forgets it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.RecentlyNonNull;

import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tracks service connections.
 *
 */
public class ConnectionTracker {
  public static final Object lock = new Object();
  public static volatile ConnectionTracker instance;
  public ConcurrentHashMap<ServiceConnection, ServiceConnection> connections = new ConcurrentHashMap<>();

  /**
   * Returns a singleton instance.
   */
  @RecentlyNonNull
  public static ConnectionTracker getInstance() {
    // Double-checked locking: the volatile field lets later calls skip the lock, and the second
    // null check inside the lock stops two racing threads from both creating an instance.
    if (instance == null) {
      synchronized (lock) {
        if (instance == null) {
          instance = new ConnectionTracker();
        }
      }
    }
    return Objects.requireNonNull(instance, "null reference");
  }

  public boolean bindService(@RecentlyNonNull Context context,
                             @RecentlyNonNull Intent intent,
                             @RecentlyNonNull ServiceConnection connection,
                             int bindFlags) {
    return bindInternal(context, context.getClass().getName(), intent, connection, bindFlags);
  }

  @SuppressLint("UntrackedBindService")
  public void unbindService(@RecentlyNonNull Context context,
                            @RecentlyNonNull ServiceConnection connection) {

    // Wrapped or unrecorded connections are unbound directly, and the listed exceptions are
    // swallowed, so unbinding an unknown or already unbound connection returns quietly.
    if ((connection instanceof WrappedServiceConnection) || !connections.containsKey(connection)) {
      try {
        context.unbindService(connection);
      } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException ignored) {
      }
      return;
    }

    try {
      ServiceConnection pre = connections.get(connection);
      try {
        context.unbindService(pre);
      } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException ignored) {
      }

    } finally {
      // Removal sits in finally, so the entry is dropped even if unbindService throws something
      // not caught above.
      connections.remove(connection);
    }
  }

  public final boolean bindInternal(@RecentlyNonNull Context context,
                               @RecentlyNonNull String key,
                               @RecentlyNonNull Intent intent,
                               @RecentlyNonNull ServiceConnection connection,
                               int flags) {

    boolean isSystemApp = false;
    ComponentName component = intent.getComponent();
    // Without an explicit component there is no package to check, so the flag test is skipped and
    // the bind goes ahead; an unknown package name likewise leaves isSystemApp false.
    if (component != null) {
      String packageName = component.getPackageName();
      "com.google.android.gms".equals(packageName);
      try {
        SharedInstanceHolder2 ai = SharedInstanceHolder2.getInstance(context);
        PackageManager pack = ai.INSTANCE.getPackageManager();
        ApplicationInfo info = pack.getApplicationInfo(packageName, 0);
        int info2 = info.flags;
        isSystemApp = (info2 & 2097152) != 0;
      } catch (PackageManager.NameNotFoundException e) {
      }

    }

    if (!isSystemApp) {

      if (!(connection instanceof WrappedServiceConnection)) {
        ServiceConnection pre = connections.putIfAbsent(connection, connection);
        if ((pre != null) && (connection != pre)) {
          String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.",
                  new Object[]{connection, key, intent.getAction()});
        }

        boolean bound = false;

        try {
          bound = context.bindService(intent, connection, flags);
        } finally {
          // Runs whether bindService returns false or throws; the two-argument remove deletes the
          // entry only while it still maps to this connection.
          if (!bound) {
            connections.remove(connection, connection);
          }
        }

        return bound;
      }

      return context.bindService(intent, connection, flags);

    }

    return false;
  }
}
