/*
 * Logs an error that arrives as an Object under a fixed loading message, through one shared
 * instance created at class load.
 */
package unnamed;

import org.joda.time.Period;

public final class ChartLoadErrorConsumer implements ResultConsumer {
   public static final ChartLoadErrorConsumer instance;

   @Override
   public final void accept(Object error) {
      // A non-Throwable argument fails here with ClassCastException.
      Throwable throwable = (Throwable) error;
      Period period = ReportFragment2.WEEK_PERIOD;
      String str = "ChartLoadingFragment::initObservables::getReportName";

      Object[] args = new Object[0];
      Logger.tree.logError(throwable, str, args);
   }

   static {
      ChartLoadErrorConsumer consumer = new ChartLoadErrorConsumer();
      instance = consumer;
   }
}
