package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

import org.joda.time.Period;

/**
 * Logs the time range that data is requested for.
 */
public final class DataRequestConsumer implements Consumer<Object> {
    public static final DataRequestConsumer INSTANCE = new DataRequestConsumer();

    @Override public final void accept(final Object object) {
        // Callers must pass a ReportRequest; any other object throws ClassCastException here.
        ReportRequest requester = (ReportRequest) object;

        Period defaultPeriod = ReportFragment.ONE_WEEK;

        Logger.ROOT.info("Requesting data for %s to %s", requester.getRangeStart(), requester.getRangeEnd());
    }
}
