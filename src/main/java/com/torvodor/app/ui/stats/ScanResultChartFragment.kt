/*
 * Supplies a results chart with one fixed report request, built from the current time and an
 * eight-hour period in UTC-as-local mode. The request is mapped to a chart state on an IO thread
 * and delivered on the Android main thread through graphStates. Each chart update goes through the
 * base class first and then highlights the real-time reading. Dependencies are pulled from the
 * activity component in inject.
 */
package com.torvodor.app.ui.stats

import com.jaldalin.app.us.R
import com.torvodor.app.ui.charts.types.GraphType
import com.torvodor.app.ui.widget.TimeZoneMode

import java.util.Date

import org.joda.time.DateTime
import org.joda.time.Period

import unnamed.ActivityComponent
import unnamed.AppComponent2
import unnamed.ChartCallbacks
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import com.renrorix.flashglucose.sensorabstractionservice.database.AndroidSqliteDatabase
import unnamed.ChartViewState
import unnamed.ReportRequest
import unnamed.Stopwatch

class ScanResultChartFragment : ChartCallbacks() {
    var database: AndroidSqliteDatabase? = null
    var timeSource: Stopwatch? = null

    override fun createPeriodObservable(): Observable<ReportRequest> {
        // Observable.just emits this single request and completes. The time is fixed when this
        // method runs, not when something subscribes.
        return Observable.just(ReportRequest(null, DateTime(Date()), Period.hours(8), 2, TimeZoneMode.UTC_AS_LOCAL))
    }

    override fun getLayoutResId(): Int {
        return R.layout.scan_result_chart
    }

    override fun updateChart(graphStateModel: ChartViewState) {
        super.updateChart(graphStateModel)
        // chartView is nullable, so the highlight is skipped when no chart view exists.
        chartView?.highlightRealTimeReading(graphStateModel.realTimeReading)
    }

    override fun getChartPadding(): Int = 0

    override fun getMaxItemCount(): Int = 0

    override fun getGraphType(): GraphType = GraphType.RESULTS

    override fun getDefaultItemCount(): Int = 0

    /**
     * Initialised during construction, so createPeriodObservable() runs before any subclass state exists and
     * captures the time the fragment was created.
     */
    val graphStates: Observable<ChartViewState> =
        createPeriodObservable().map { reportRequest -> buildChartState(reportRequest) }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * A null component leaves every dependency unset. A non-null one must be an AppComponent2,
     * because the cast throws ClassCastException otherwise.
     */
    override fun inject(component: ActivityComponent?) {
        component?.let {
            val appComponent = it as AppComponent2
            session = appComponent.sessionProvider.get()
            account = appComponent.accountProvider.get()
            notifier = appComponent.notifierProvider.get()
            user = appComponent.userProvider.get()
            settings = appComponent.settingsProvider.get()
            database = appComponent.databaseProvider.get()
            timeSource = appComponent.timeProvider.get()
            glucoseDisplay = appComponent.glucoseDisplayProvider.get()
        }
    }
}
