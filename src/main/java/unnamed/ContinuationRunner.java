/*
 * Applies the listener's success continuation to a finished task's result and settles the
 * listener's result task from the outcome. A RuntimeExecutionException is unwrapped when its cause
 * is an Exception, a cancellation becomes setCancelled, and any other exception becomes a failure.
 */
package unnamed;

import com.google.android.gms.tasks.RuntimeExecutionException;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/**
 * Runs the listener's continuation on the finished task's result and forwards the
 * outcome (failure, cancellation or the returned task) to the listener's result.
 */
public final class ContinuationRunner implements Runnable {

    public final Notification2 continuation;
    public final SuccessContinuationListener task;
    public ContinuationRunner(SuccessContinuationListener listener, Notification2 continuation) {
        task = listener;
        this.continuation = continuation;
    }

    @Override
    public final void run() {
        Notification2 then;
        try {
            then = this.task.successContinuation.then(continuation.getResult());
        } catch (RuntimeExecutionException e) {
            if (e.getCause() instanceof Exception) {
                task.resultTask.setException((Exception)e.getCause());
                return;
            }
            task.resultTask.setException(e);
            return;
        } catch (CancellationException e) {
            task.resultTask.setCancelled();
            return;
        } catch (Exception e) {
            task.resultTask.setException(e);
            return;
        }
        // A null continuation result is reported as a NullPointerException failure, so the
        // listener registration below never dereferences null.
        if (then == null)
        {
            task.resultTask.setException(new NullPointerException("Continuation returned null"));
            return;
        }

        // The listener registers for success, failure and cancellation on the returned task, all
        // delivered on TaskExecutors.DEFAULT, so the result task settles later when that task
        // does.
        Executor executor = TaskExecutors.DEFAULT;
        then.addSuccessListener(executor, this.task);
        then.addFailureListener(executor, this.task);
        then.addCancelListener(executor, this.task);
    }
}
