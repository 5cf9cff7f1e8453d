/*
 * Queues one-time WorkManager requests that need a connected network, each tagged so that cancel
 * can remove all work under that tag. Every schedule, enqueue and reportFailure overload ends in
 * the seven-argument scheduleDelayed. That method logs the error passed in under the tag, sets an
 * initial delay only when it is positive, and attaches the optional int array as input data.
 */
package unnamed;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

/**
 * Queues the app's WorkManager jobs: one-time work under a tag, run when a network is connected,
 * now or after a delay (retries). A failure that caused a retry is logged with it.
 */
public final class WorkScheduler {
    private WorkScheduler() {
    }

    public static void schedule(Context context, Class<? extends ListenableWorker> worker, String tag, String failure, Throwable error) {
        scheduleDelayed(context, worker, tag, failure, error, 0L, null);
    }

    public static void schedule(Context context, Class<? extends ListenableWorker> worker, String tag, String failure, Throwable error, int[] data) {
        scheduleDelayed(context, worker, tag, failure, error, 0L, data);
    }

    public static void scheduleDelayed(Context context, Class<? extends ListenableWorker> worker, String tag, String failure, Throwable error, long delaySeconds) {
        scheduleDelayed(context, worker, tag, failure, error, delaySeconds, null);
    }

    /**
     * Queues the worker under the tag after delaySeconds; data, when given, reaches the worker as
     * the int array "data".
     */
    public static void scheduleDelayed(Context context, Class<? extends ListenableWorker> worker, String tag, String failure, Throwable error, long delaySeconds, int[] data) {
        // With a null error nothing is logged. Otherwise failure and delay make the message:
        // failure "Sync failed" with 30 gives "Sync failed, retrying in 30 s".
        if (error != null) {
            Logger.tag(tag).error(error, "%s, retrying in %d s", failure, delaySeconds);
        }
        // Every call builds and enqueues a new request, so two calls with the same tag queue two
        // separate jobs rather than replacing one.
        OneTimeWorkRequest.Builder request = new OneTimeWorkRequest.Builder(worker)
                .addTag(tag)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build());
        // A delay of zero or less sets no initial delay, so the work runs as soon as the network
        // constraint is met.
        if (delaySeconds > 0) {
            request.setInitialDelay(delaySeconds, TimeUnit.SECONDS);
        }
        if (data != null) {
            // The worker reads this back with getIntArray("data"). When data is null, no input
            // data is set.
            request.setInputData(new Data.Builder().putIntArray("data", data).build());
        }
        WorkManager.getInstance(context).enqueue(request.build());
    }

    public static void enqueue(Context context, Class<? extends ListenableWorker> worker, String tag, String failure, Throwable error) {
        schedule(context, worker, tag, failure, error);
    }

    public static void enqueueWithDelay(Context context, Class<? extends ListenableWorker> worker, String tag, String failure, Throwable error, long delaySeconds) {
        scheduleDelayed(context, worker, tag, failure, error, delaySeconds);
    }

    public static void reportFailure(Context context, Class<? extends ListenableWorker> worker, String tag, String failure, Throwable error, long delaySeconds) {
        scheduleDelayed(context, worker, tag, failure, error, delaySeconds);
    }

    /** Cancels all work queued under the tag. */
    public static void cancel(Context context, String tag) {
        // Cancels every request carrying this tag, from any overload. Work queued under other tags
        // is left alone.
        WorkManager.getInstance(context).cancelAllWorkByTag(tag);
    }

    public static void cancelByTag(Context context, String tag) {
        cancel(context, tag);
    }
}
