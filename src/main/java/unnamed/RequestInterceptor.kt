/*
 * Lets a handler inspect a request and response and return an intercepted result; DEFAULT always
 * returns null.
 */
package unnamed

interface RequestInterceptor {
    fun intercept(request: Request?, response: Response): InterceptedResult?

    companion object {
        @JvmField
        val DEFAULT: RequestInterceptor = object : RequestInterceptor {
            override fun intercept(request: Request?, response: Response): InterceptedResult? = null
        }
    }
}
