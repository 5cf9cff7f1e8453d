/*
 * Narrows a data source to glucose history items and adds a readiness flag.
 */
package unnamed

interface GlucoseDataSource : DataSource {

    override fun findItem(key: ItemKey?): GlucoseHistory

    override val items: MutableCollection<GlucoseHistory>

    val isReady: Boolean
}
