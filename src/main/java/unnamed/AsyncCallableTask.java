/*
 * Runs a Callable on whatever thread calls run, then hands its result to a ResultCallback on the
 * Handler's thread; if the callable throws, the callback still runs, with null.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Callable;

public class AsyncCallableTask<T> implements Runnable {

    public Callable<T> task;
    public ResultCallback<T> callback;
    public Handler handler;

    public AsyncCallableTask(Handler handler, Callable<T> task, ResultCallback<T> callback) {
        this.task = task;
        this.callback = callback;
        this.handler = handler;
    }

    @Override
    public void run() {
        T output = null;
        try {
            output = task.call();
        } catch (Exception err) {

        }
        // Copied into finals because output is reassigned, so the anonymous Runnable could not
        // capture it directly.
        final ResultCallback<T> callback = this.callback;
        final T value = output;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.accept(value);
            }
        });
    }
}
