/*
 * Pairs a nullable average-glucose report with a page view model. It exposes both through the
 * Pair2 getters and compares by value over both fields.
 */
package unnamed

class AverageGlucoseReportViewModel(
    @JvmField var viewModel: AverageGlucoseReport?,
    @JvmField var pageViewModel: PageViewModel
) : Pair2<Page<*>, jq2> {
    override fun getViewModel(): Page<*>? = viewModel
    override fun getPageViewModel(): jq2 = pageViewModel

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AverageGlucoseReportViewModel) return false
        return viewModel == other.viewModel && pageViewModel == other.pageViewModel
    }

    override fun hashCode(): Int {
        // A null report adds 0, so two instances with null reports and equal page models hash
        // alike.
        return (viewModel?.hashCode() ?: 0) * 31 + pageViewModel.hashCode()
    }

    override fun toString(): String {
        return "AverageGlucoseReportViewModel(viewModel=$viewModel, pageViewModel=$pageViewModel)"
    }
}
