/*
 * Bundles optional low glucose event data with its report page model.
 */
package unnamed

data class LowGlucoseEventsReportModel(
    val model: LowGlucoseEventsModel?,
    val pageModel: ReportPageModel
)
