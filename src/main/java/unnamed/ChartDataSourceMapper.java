/*
 * Maps each ReportRequest to an observable load of a DataSourceBundle for the given
 * DailySummaryFragment. The load uses the fragment's formatter and timeZoneProvider, with
 * historic, realtime and notes data in local time zone mode.
 */
package unnamed;

import com.torvodor.app.ui.stats.DataRequest;
import com.torvodor.app.ui.widget.TimeZoneMode;

import io.reactivex.rxjava3.internal.functions.Functions;

public final class ChartDataSourceMapper implements Function2 {

    public final DailySummaryFragment chartDataSource;

    public ChartDataSourceMapper(final DailySummaryFragment chartDataSource) {
        this.chartDataSource = chartDataSource;
    }

    @Override
    public final Object apply(final Object o) {
        final DailySummaryFragment chartDataSource = this.chartDataSource;
        final ReportRequest reportRequest = (ReportRequest)o;
        // The load subscribes on SchedulerProvider.background; on error the stream switches to
        // Provider3.INSTANCE instead of failing.
        return DataSourceBundle.load(chartDataSource.formatter, chartDataSource.timeZoneProvider, reportRequest, DataRequest.HISTORIC_REALTIME_AND_NOTES, TimeZoneMode.LOCAL).subscribeOn(SchedulerProvider.background).doOnEach(Functions.d, Action2.INSTANCE, Functions.c, Functions.c).onErrorResumeWith((ObservableSource<? extends DataSourceBundle>)(ObservableSource)Provider3.INSTANCE);
    }
}
