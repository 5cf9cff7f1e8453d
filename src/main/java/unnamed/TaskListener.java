/*
 * Callback taking one TaskResult; implementers decide what to do with it.
 */
package unnamed;

public interface TaskListener {
   void onTask(TaskResult result);
}
