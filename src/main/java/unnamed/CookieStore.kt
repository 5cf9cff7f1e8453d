package unnamed

/**
 * Stores the cookies that belong to URLs.
 */
interface CookieStore {

    /**
     * Saves cookies for a URL.
     *
     * @param url the URL associated with the Cookies
     * @param cookies the List of Cookies associated with the URL
     */
    fun saveCookies(url: Url, cookies: List<WebCookie>)

    /**
     * Returns the cookies stored for a URL.
     *
     * @param url the URL for the store
     * @return a List of Cookies for the URL
     */
    fun loadCookies(url: Url): List<WebCookie>

    /**
     * Saved cookies are dropped and loading always returns an empty list, so nothing is kept
     * between calls.
     */
    class NoCookieStore : CookieStore {
        override fun saveCookies(url: Url, cookies: List<WebCookie>) {}
        override fun loadCookies(url: Url): List<WebCookie> = emptyList()
    }

    companion object {

        /**
         * A store that keeps no cookies.
         */
        val NO_COOKIES: CookieStore = NoCookieStore()
    }
}
