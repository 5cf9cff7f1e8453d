/*
 * Performs one upload attempt for a transport context. It first runs eventStore cleanup inside the
 * synchronizer's critical section, then uploads directly when a network is connected, or runs an
 * UploadRetryTask in the critical section when it is not. A SynchronizationException reschedules
 * the work with the next attempt number, for example attempt 2 becomes 3.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.datatransport.runtime.synchronization.SynchronizationException;

import java.util.Objects;

public final class UploadRetryRunnable implements Runnable {
  public final UploadBackend backend;
  public final TransportContext transportContext;
  public final int attempt;
  public final Runnable completionCallback;

  public UploadRetryRunnable(UploadBackend backend, TransportContext transportContext, int attempt, Runnable completionCallback) {
    this.backend = backend;
    this.transportContext = transportContext;
    this.attempt = attempt;
    this.completionCallback = completionCallback;
  }

  @Override
  public final void run() {
    UploadBackend uploadBackend = this.backend;
    TransportContext backendName = this.transportContext;
    int attemptNumber = this.attempt;
    Runnable initRunnable = this.completionCallback;
    Objects.requireNonNull(uploadBackend);
    try {
      uploadBackend.synchronizer.runCriticalSection(uploadBackend.eventStore::cleanUp);
      ConnectivityManager systemService = (ConnectivityManager) uploadBackend.context.getSystemService("connectivity");
      NetworkInfo activeNetworkInfo = systemService.getActiveNetworkInfo();
      // A null NetworkInfo counts as disconnected.
      if (!(activeNetworkInfo == null ? false : activeNetworkInfo.isConnected())) {
        Synchronizer synchronizer = uploadBackend.synchronizer;
        UploadRetryTask uploadRetryTask = new UploadRetryTask(uploadBackend, backendName, attemptNumber);
        synchronizer.runCriticalSection(uploadRetryTask);
      } else {
        uploadBackend.upload(backendName, attemptNumber);
      }
    } catch (SynchronizationException unused) {
      uploadBackend.scheduler.schedule(backendName, attemptNumber + 1);
    } finally {
      // The completion callback runs whether the attempt succeeded, was rescheduled or threw
      // another exception.
      initRunnable.run();
    }
  }
}
