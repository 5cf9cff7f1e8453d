/*
 * Sets up the shared chart for the logbook detail page. It supplies the layout and the graph type,
 * and it maps each date from currentDateSubject to a request that covers one day. After each chart
 * update, the highlighted note and the real-time reading are applied to the chart again. Callers
 * set those two fields, and the new values take effect on the next updateChart.
 */
package com.torvodor.app.ui.logbook

import com.jaldalin.app.us.R
import com.torvodor.app.database.NoteEntity
import com.torvodor.app.ui.charts.types.GraphType
import com.torvodor.app.ui.widget.TimeZoneMode
import org.joda.time.DateTime
import unnamed.ActivationResult
import unnamed.ActivityComponent
import unnamed.AppComponent2
import unnamed.ChartCallbacks
import unnamed.ChartViewState
import unnamed.ReportRequest
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import timber.log.Timber

class LogbookChartFragment : ChartCallbacks() {
    var highlightedNote: NoteEntity? = null
    var realTimeReading: ActivationResult<DateTime>? = null

    override fun getDefaultItemCount(): Int {
        return R.drawable.ic_logbook
    }

    override fun getLayoutResId(): Int {
        return R.layout.logbook_detail_chart
    }

    override fun getChartPadding(): Int {
        return R.string.logbookDetail
    }

    override fun getMaxItemCount(): Int {
        return R.string.logbookDetail
    }

    override fun getGraphType(): GraphType {
        return GraphType.LOGBOOK
    }

    /**
     * Highlights are applied after the base update, so they act on the chart that update has just
     * drawn. If no highlight exists afterwards, that is only logged.
     */
    public override fun updateChart(graphStateModel: ChartViewState) {
        super.updateChart(graphStateModel)
        // Nothing happens before a chart view exists.
        chartView?.let { chart ->
            chart.highlightNote(highlightedNote, true)
            chart.highlightRealTimeReading(realTimeReading)
            if (chart.highlighted == null) {
                Timber.w("updateHighlights: setting up Highlights - Failed")
            }
        }
    }

    /**
     * A null component injects nothing. A component that is not an AppComponent2 makes the cast
     * throw.
     */
    override fun inject(component: ActivityComponent?) {
        component?.apply {
            (this as AppComponent2).apply {
                settings = this.settingsProvider.get()
                glucoseDisplay = this.glucoseDisplayProvider.get()
                glucoseFormatter = this.glucoseFormatterProvider.get()
                user = this.userProvider.get()
                session = this.sessionProvider.get()
                account = this.accountProvider.get()
                notifier = this.notifierProvider.get()
            }
        }
    }

    /**
     * Each date that currentDateSubject emits becomes one report request.
     */
    override fun createPeriodObservable(): Observable<ReportRequest> =
        currentDateSubject.map(DateRangeMapper)

    companion object {
        const val defaultValue = 0
    }

    object DateRangeMapper : Function<DateTime, ReportRequest> {
        /**
         * Both bounds are the start of the input's local day, so 15:30 on any day gives that day's
         * midnight for both start and end. The other arguments are fixed.
         */
        override fun apply(date: DateTime): ReportRequest {
            Timber.i("\n\n--------  Logbook date")
            return ReportRequest(
                date.toLocalDate().toDateTimeAtStartOfDay(), date.toLocalDate().toDateTimeAtStartOfDay(),
                ChartCallbacks.ONE_DAY, 7, TimeZoneMode.LOCAL
            )
        }
    }
}
