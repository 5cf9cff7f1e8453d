/*
 * Holds an executor and a result callback for asynchronous work; the nested Builder keeps a
 * callback and a settable executor next to a class-wide lock and default executor.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class AsyncConfig<T> {
   public final Executor executor;
   public final Callbacks.ResultCallback<T> callback;

   public AsyncConfig(Executor unusedExecutor, Executor executor, Callbacks.ResultCallback<T> callback) {
      this.executor = executor;
      this.callback = callback;
   }

   public static final class Builder<T> {
      /**
       * Both static members are shared by every Builder instance rather than held per builder.
       */
      public static final Object LOCK = new Object();
      public static Executor defaultExecutor;

      public Executor executor;
      public final Callbacks.ResultCallback<T> callback;

      public Builder(Callbacks.ResultCallback<T> callback) {
         this.callback = callback;
      }
   }
}
