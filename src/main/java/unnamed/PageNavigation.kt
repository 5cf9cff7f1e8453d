/*
 * Implements the pair interface, exposing an optional page state alongside its view model.
 */
package unnamed

class PageNavigation(
    private val state: Page?,
    private val pageViewModel: PageViewModel
) : Pair2<Page?, PageViewModel> {
    override fun getState(): Page? = state
    override fun getViewModel(): PageViewModel = pageViewModel
}
