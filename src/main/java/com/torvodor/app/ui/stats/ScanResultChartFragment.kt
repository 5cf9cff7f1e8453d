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
import unnamed.GraphStateModel
import unnamed.ReportRequest
import unnamed.in3
import unnamed.jk3
import unnamed.nm3
import unnamed.rk3

class ScanResultChartFragment : ChartCallbacks() {
    override fun chartTime(): rk3<ReportRequest> {
        // Built from the clock at call time with an 8-hour period, so each call yields a new
        // request ending at a different moment.
        return nm3(ReportRequest(null, DateTime(Date()), Period.hours(8), 2, TimeZoneMode.UTC_AS_LOCAL))
    }

    override fun getLayoutResId(): Int {
        return R.layout.scan_result_chart
    }

    override fun onGraphStateChanged(graphStateModel: GraphStateModel) {
        super.onGraphStateChanged(graphStateModel)
        chartView?.highlightRealTimeReading(graphStateModel.realTimeReading)
    }

    /**
     * 0 is never a valid Android resource id, so this chart has no title, subtitle or description
     * resource.
     */
    override val titleResId: Int
        get() = 0

    override val subtitleResId: Int
        get() = 0

    override val graphType: GraphType
        get() = GraphType.RESULTS

    override val descriptionResId: Int
        get() = 0

    /**
     * Initialised during construction, so chartTime() runs before any subclass state exists and
     * captures the time the fragment was created.
     */
    val graphStates: rk3<GraphStateModel> =
        chartTime().s { reportRequest -> buildGraphState(reportRequest) }.z(in3.b_3).u(jk3.a())

    /**
     * A null component leaves every field unassigned; any component that is not an AppComponent2
     * throws ClassCastException here.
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
        }
    }
}
