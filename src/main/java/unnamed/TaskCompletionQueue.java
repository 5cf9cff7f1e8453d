/*
 * Queue of continuations that run against a task. enqueue adds one under the lock, creating the
 * deque on first use. drain takes them in FIFO order and runs each until the queue is empty.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.Queue;

public final class TaskCompletionQueue<TResult> {
    public Queue<TaskContinuation<TResult>> pending;
    public boolean running;
    public final Object lock = new Object();

    public final void enqueue(TaskContinuation<TResult> taskContinuation) {
        synchronized (this.lock) {
            if (this.pending == null) {
                this.pending = new ArrayDeque<>();
            }
            this.pending.add(taskContinuation);
        }
    }

    public final void drain(TaskHandle<TResult> task) {
        // Only one caller drains at a time; continuations run outside the lock.
        synchronized (this.lock) {
            // Returns at once if nothing was ever enqueued or a drain is already running; a
            // continuation enqueued during a drain is picked up by that drain's loop.
            if (this.pending == null || this.running) {
                return;
            }
            this.running = true;
        }
        while (true) {
            TaskContinuation<TResult> taskContinuation;
            synchronized (this.lock) {
                taskContinuation = this.pending.poll();
                if (taskContinuation == null) {
                    // running is cleared under the lock in the same step that finds the queue
                    // empty, so a continuation enqueued after this point needs another drain call.
                    this.running = false;
                    return;
                }
            }
            taskContinuation.run(task);
        }
    }
}
