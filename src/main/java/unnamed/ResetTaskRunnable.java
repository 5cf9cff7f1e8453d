/*
 * On each run, clears the pending task on the owner's UserPropertyService and only then calls its
 * refresh.
 */
package unnamed;

public final class ResetTaskRunnable implements Runnable {
  public final TaskOwner owner;

  @Override
  public final void run() {
      UserPropertyService userPropertyService = this.owner.userPropertyService;
      userPropertyService.pendingTask = null;

      userPropertyService.refresh();
  }

  public ResetTaskRunnable(TaskOwner owner) {
     this.owner = owner;
  }
}
