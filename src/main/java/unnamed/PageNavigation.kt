package unnamed

/**
 * Pairs a chart page with its view model. getState exposes the page as a generic Page.
 */
class PageNavigation(
    private val state: ChartPage,
    private val pageViewModel: PageViewModel
) : Pair2<Page<*>, ViewModel> {
    override fun getState(): Page<*> = state
    override fun getViewModel(): ViewModel = pageViewModel
}
