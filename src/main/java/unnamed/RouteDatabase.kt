/*
 * Keeps a synchronized set of routes; connected removes the given route.
 */
package unnamed

import okhttp3.Route

class RouteDatabase {
    private val routes: MutableSet<Route> = LinkedHashSet()

    @Synchronized
    fun connected(route: Route) {
        routes.remove(route)
    }
}
