package unnamed;

import com.torvodor.app.ui.stats.DataRequest;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.rxjava3.core.Observable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

/**
 * The stored data of one report period: its historic readings, its scans (real-time readings)
 * when the request asks for them, and how many of the period's days have readings.
 */
public final class DataSourceBundle implements Page {
    public final List<HistoricReading<DateTime>> readings;
    public final List<ActivationResult<DateTime>> scans;
    public final ReportCoverage period;
    public final ReportRequest request;

    public DataSourceBundle(List<HistoricReading<DateTime>> readings, List<ActivationResult<DateTime>> scans, ReportCoverage period, ReportRequest request) {
        this.readings = readings;
        this.scans = scans;
        this.period = period;
        this.request = request;
    }

    /**
     * Reads the request's range from the sensor store, in local clock time and within the
     * sensors' selection ranges.
     */
    public static Observable<DataSourceBundle> load(SensorDataSource source, NavigationHelper database, ReportRequest request, DataRequest dataRequest) {
        return Observable.fromCallable(() -> {
            DataManager dataManager = new DataManager(source, database);
            DateTime start = request.getRangeStart();
            DateTime end = request.getRangeEnd();
            List<HistoricReading<DateTime>> readings = dataManager.historicReadings(start, end, false, false);
            List<ActivationResult<DateTime>> scans = dataRequest == DataRequest.HISTORIC_ONLY
                    ? Collections.emptyList()
                    : dataManager.realTimeReadings(start, end, false, false);
            Set<LocalDate> days = new LinkedHashSet<>();
            for (HistoricReading<DateTime> reading : readings) {
                days.add(reading.getLocalTime().withZone(DateTimeZone.forTimeZone(reading.getTimeZone())).toLocalDate());
            }
            return new DataSourceBundle(readings, scans, new ReportCoverage(request.period.getDays(), days.size()), request);
        });
    }
}
