/*
 * Used as an RxJava error handler: it logs each value it receives as a Throwable under a fixed tag
 * through the shared Logger.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

import org.joda.time.Period;

public final class ErrorLogger implements Consumer<Object> {
  public static final ErrorLogger INSTANCE = new ErrorLogger();

  @Override
  public final void accept(Object value) {
    // A value that is not a Throwable fails here with ClassCastException before anything is
    // logged.
    Throwable throwable = (Throwable) value;
    Period weekPeriod = ReportFragment.ONE_WEEK;
    Logger.instance.error(throwable, "LLReportFragment::initObservables::getDateHeaderString", new Object[0]);
  }
}
