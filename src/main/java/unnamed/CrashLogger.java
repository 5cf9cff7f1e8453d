package unnamed;

public final class CrashLogger implements ResultConsumer {
   public static final CrashLogger instance = new CrashLogger();

   public final void accept(Object result) {
      Throwable error = (Throwable)result;
      boolean restartPending = BaseActivity2.nfcRestartPending;
      Object[] noArgs = new Object[0];
      LogChannel log = Logger.channel;
      log.info("-- Starting RxJavaCrash --", noArgs);
      log.info("!! Exception !!");
      log.error(error);
      log.info("!! Cause !!");
      log.error(error.getCause());
      log.info("-- Ending RxJavaCrash --");
   }
}
