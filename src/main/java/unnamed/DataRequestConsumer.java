package unnamed;

import org.joda.time.Period;

/**
 * Logs the time range that data is requested for.
 */
public final class DataRequestConsumer implements ResultConsumer {
    public static final DataRequestConsumer INSTANCE = new DataRequestConsumer();

    @Override public final void accept(final Object object) {
        // Callers must pass a ReportState; any other object throws ClassCastException here.
        ReportState requester = (ReportState) object;

        Period defaultPeriod = TimeConstants.DEFAULT_PERIOD;

        Logger.ROOT.info("Requesting data for %s to %s", requester.getStart(), requester.getEnd());
    }
}
