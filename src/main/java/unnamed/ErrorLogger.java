package unnamed;

import org.joda.time.Period;

public final class ErrorLogger implements ResultConsumer {
  public static final ErrorLogger INSTANCE = new ErrorLogger();

  @Override
  public final void accept(Object value) {
    // The value must be a Throwable; anything else throws ClassCastException here.
    Throwable throwable = (Throwable) value;
    Period weekPeriod = ReportFragment.WEEK_PERIOD;
    Logger.instance.error(throwable, "LLReportFragment::initObservables::getDateHeaderString", new Object[0]);
  }
}
