/*
 * Turns each ReportRequest into a query on the sensor data source over the request's range,
 * keeping only selected results.
 */
package unnamed;

import com.renrorix.flashglucose.sensorabstractionservice.ResultFilter;

final public class SelectedResultMapper implements Function2 {
    public final SensorDataSource dataSource;

    public SelectedResultMapper(SensorDataSource sensorDataSource) {
        dataSource = sensorDataSource;
    }

    @Override
    public final Object apply(Object obj) {
        SensorDataSource sensorDataSource = dataSource;
        ReportRequest reportRequest = (ReportRequest) obj;
        // A new query runs for every request, and the range start and end come straight from that
        // request.
        return sensorDataSource.queryResults(reportRequest.getRangeStart(), reportRequest.getRangeEnd(), 1, ResultFilter.ONLY_SELECTED);
    }
}
