package unnamed;

/**
 * A built daily graph: the chart of the chosen day, and the calendar of the days that hold data.
 */
public final class DailyReportModel implements Pair2<Page, CalendarModel> {
    public final ChartDataState chartState;
    public final CalendarModel calendar;

    public DailyReportModel(ChartDataState chartState, CalendarModel calendar) {
        this.chartState = chartState;
        this.calendar = calendar;
    }

    @Override
    public Page getState() {
        return chartState;
    }

    @Override
    public CalendarModel getViewModel() {
        return calendar;
    }
}
