/*
 * Shared RxJava error consumer that logs a throwable and then its direct cause, between start and
 * end marker lines so one crash's output stands apart.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

public final class CrashLogger implements Consumer<Throwable> {
   public static final CrashLogger instance = new CrashLogger();

   public final void accept(Throwable result) {
      Throwable error = (Throwable)result;
      boolean restartPending = BaseActivity2.nfcRestartPending;
      Object[] noArgs = new Object[0];
      Logger.LogChannel log = Logger.channel;
      log.info("-- Starting RxJavaCrash --", noArgs);
      log.info("!! Exception !!");
      log.error(error);
      log.info("!! Cause !!");
      log.error(error.getCause());
      log.info("-- Ending RxJavaCrash --");
   }
}
