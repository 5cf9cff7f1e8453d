/*
 * Pairs a nullable low-glucose events view model with its report page view model.
 */
package unnamed

data class LowGlucoseEventsReportViewModel(
    override var viewModel: LowGlucoseEventsViewModel?,
    override var pageViewModel: ReportPageViewModel
) : ReportViewModelPair<ReportViewModel<*>, PageViewModel>
