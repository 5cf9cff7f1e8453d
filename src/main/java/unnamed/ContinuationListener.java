/*
 * Chains a continuation onto a completed task and relays the continuation's outcome into
 * taskSource. onComplete hands the finished notification to the executor inside a ContinuationTask
 * instead of running it on the calling thread. The failure, cancellation and success callbacks
 * copy that outcome into taskSource as an exception, a cancellation or a result.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ContinuationListener<TResult, TContinuationResult> implements FailureListener, CancelListener, SuccessListener<TContinuationResult>, CompletionListener<TResult> {
  public final Executor executor;
  public final Continuation<TResult, Notification2<TContinuationResult>> continuation;
  public final Task<TContinuationResult> taskSource;

  public ContinuationListener(
      Executor taskExecutor,
      Continuation<TResult, Notification2<TContinuationResult>> continuation,
      Task<TContinuationResult> taskSource
  ) {
    this.executor = taskExecutor;
    this.continuation = continuation;
    this.taskSource = taskSource;
  }

  @Override
  public final void onFailure(Exception exception) {
    this.taskSource.setException(exception);
  }

  @Override
  public final void onComplete(Notification2<TResult> task) {
    // The continuation runs wherever the executor schedules this task, which keeps the completing
    // thread free.
    this.executor.execute(new ContinuationTask(this, task));
  }

  @Override
  public final void onCanceled() {
    this.taskSource.setCanceled();
  }

  @Override
  public final void onSuccess(TContinuationResult result) {
    this.taskSource.setResult(result);
  }
}
